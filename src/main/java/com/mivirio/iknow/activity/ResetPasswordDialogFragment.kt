/*
 * Builds the forgot-password dialog around an inflated dialog_reset_password view. The send click
 * is forwarded, together with that view, to a ForgotPasswordDialogListener of kind 0. Cancel only
 * dismisses the dialog.
 */
package com.mivirio.iknow.activity

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.mivirio.iknow.R
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment

/**
 * LoginActivity's "forgot password" dialog: asks for the account's email and hands the click to
 * [ForgotPasswordDialogListener], which sends the reset email.
 */
class ResetPasswordDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The host must be a DialogActivity, or this cast throws ClassCastException.
        val activity = requireActivity() as DialogActivity
        // The view is inflated without a parent because the dialog owns it, and the same instance
        // reaches the listener so the entered email can be read from it.
        val view = layoutInflater.inflate(R.layout.dialog_reset_password, null)
        // One listener is created per dialog and reused for every send click.
        val listener = ForgotPasswordDialogListener(activity, 0)
        return MaterialAlertDialogBuilder(activity, R.style.Widget_App_AlertDialog_Blue)
            .setTitle(R.string.dialog_title_forgot_password)
            .setMessage(R.string.dialog_message_forgot_password)
            .setView(view)
            .setPositiveButton(R.string.dialog_button_send) { _, which ->
                listener(DialogClickEvent(TAG, which, null), view)
            }
            .setNegativeButton(R.string.dialog_button_cancel, null)
            .create()
    }

    companion object {
        /**
         * This tag also names the DialogClickEvent that the send click builds.
         */
        const val TAG = "dialog:ResetPasswordDialogFragment"

        @JvmStatic
        fun newInstance() = ResetPasswordDialogFragment()
    }
}
