/*
 * Handles the reply to a reset-password email on the main thread: it dismisses the progress
 * dialog, then opens the reset password screen when requiresNetwork is set. Result type 9 shows a
 * no-internet alert, and anything else a server-error alert.
 */
package com.mivirio.iknow.activity

import android.content.Intent
import com.mivirio.iknow.R
import com.mivirio.iknow.common.OperationResult

internal fun resetPasswordEmailFinished(
    activity: LoginActivity,
    result: OperationResult
) {
    activity.dismissProgressDialog()
    if (result.requiresNetwork) {
        val intent = Intent(activity, ResetPasswordActivity::class.java)
        activity.startActivity(intent)
    } else if (9 == result.resultType) {
        activity.showAlertDialog(
            R.string.error_title_no_internet,
            R.string.error_message_no_internet
        )
    } else {
        activity.showAlertDialog(
            R.string.error_title_server_error,
            R.string.error_message_server_error
        )
    }
}
