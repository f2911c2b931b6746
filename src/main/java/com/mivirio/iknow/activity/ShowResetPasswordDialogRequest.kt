/*
 * Starts the reset-password email on the IO dispatcher, so the network post stays off the calling
 * thread.
 */
package com.mivirio.iknow.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun showResetPasswordDialogRequest(activity: LoginActivity, email: String) {
    val key = LoginActivity.DEFAULT_STATE
    withContext(Dispatchers.IO) {
        sendResetPasswordEmail(activity, email)
    }
}
