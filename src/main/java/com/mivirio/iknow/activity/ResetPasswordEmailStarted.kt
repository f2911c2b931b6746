/*
 * Replaces any open progress dialog with a new one that shows no message.
 */
package com.mivirio.iknow.activity

internal fun resetPasswordEmailStarted(activity: LoginActivity) {
    activity.dismissProgressDialog()
    activity.showProgressDialogWithMessage(null)
}
