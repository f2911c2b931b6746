/*
 * Asks the user to confirm before sending feedback. Confirming builds a plain-text send intent to
 * the support address, with the app version in the subject and a body from SupportEmail, and shows
 * a chooser of apps that can send it. The companion's entry point shows the dialog through
 * DialogHelper under a fixed tag.
 */
package com.mivirio.iknow.fragment.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.mivirio.iknow.R
import com.mivirio.iknow.helper.SupportEmail
import com.mivirio.iknow.utils.AppUtils

/**
 * Asks before composing a feedback email to support from the study help.
 */
class FeedbackConfirmationDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(requireContext(), R.style.Widget_App_AlertDialog_Blue)
            .setTitle(R.string.dialog_title_send_feedback)
            .setMessage(R.string.dialog_message_send_feedback)
            .setPositiveButton(R.string.dialog_button_send) { _, _ ->
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@helpdesk.example"))
                    putExtra(Intent.EXTRA_SUBJECT, "iKnow! Android - " + AppUtils.getAppVersionName())
                    putExtra(Intent.EXTRA_TEXT, SupportEmail.buildSupportEmailBody("", true))
                }
                // Wrapping the intent in a chooser makes the user pick an app each time.
                startActivity(Intent.createChooser(intent, getString(R.string.email_support_dialog_title)))
            }
            .setNegativeButton(R.string.dialog_button_cancel, null)
            .create()
    }

    companion object {
        @JvmStatic
        fun showFeedbackConfirmationDialog(view: View) {
            // The view's context must be a FragmentActivity itself, or this cast throws.
            val activity = view.context as FragmentActivity
            DialogHelper.showDialog(activity, FeedbackConfirmationDialogFragment(), "dialog:FeedbackConfirmationDialogFragment")
        }
    }
}
