/*
 * Handles button clicks from the reset password dialogs, choosing its behaviour by kind. With kind
 * 0 and LoginActivity, a positive click on a view that holds an email field hides the keyboard and
 * checks the text against Android's email pattern. A valid address starts the reset request on a
 * main-thread coroutine, and an invalid one shows an alert. Any other kind finishes
 * ResetPasswordActivity.
 */
package com.mivirio.iknow.activity

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import com.mivirio.iknow.R
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.utils.DateUtils
import android.util.Patterns
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * ForgotPasswordDialogListener<p>
 *
 * Dialog click handler for LoginActivity's reset password dialog and for
 * ResetPasswordActivity, which it closes.
 */
class ForgotPasswordDialogListener(
    private val activity: DialogActivity,
    private val kind: Int
) :
    (BaseDialogFragment.DialogClickEvent, View?) -> Unit {

    override fun invoke(event: BaseDialogFragment.DialogClickEvent, view: View?): Unit {

        when (kind) {

            // LoginActivity
            0 -> {

                // The cast throws ClassCastException if kind 0 is paired with another activity,
                // and it also smart-casts activity for the calls below.
                activity as LoginActivity

                // Negative or neutral clicks, and a null view, do nothing.
                if (event.which == DialogInterface.BUTTON_POSITIVE && view != null) {

                    val editText = view.findViewById<EditText>(R.id.email)

                    if (editText != null) {

                        DateUtils.hideKeyboard(view)

                        val email = editText.text.toString()

                        // Request a password reset for a valid email address
                        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

                            // A new scope is made on each click so the suspend request can run
                            // from this non-suspend callback.
                            val scope = CoroutineScope(Dispatchers.Main)
                            scope.launch {
                                showResetPasswordDialogRequest(activity, email)
                            }

                            // Otherwise, show an error message
                        } else {

                            activity.showAlertDialog(
                                R.string.error_title_invalid_email,
                                R.string.error_message_invalid_email
                            )
                        }
                    }
                }
            }

            // ResetPasswordActivity
            else -> {

                activity as ResetPasswordActivity
                // Any button closes the activity, because event.which is not checked in this
                // branch.
                activity.finish()
            }
        }
    }
}
