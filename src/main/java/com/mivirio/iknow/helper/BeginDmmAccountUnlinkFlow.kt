/*
 * Asks the server to unlink the DMM account, then reports the outcome on the main thread. When
 * needsRefresh() holds, it shows a long toast and calls onSuccess; otherwise it shows an alert
 * chosen by the result type.
 */
package com.mivirio.iknow.helper

import androidx.fragment.app.FragmentActivity
import api.json.ApiRequests
import com.mivirio.iknow.R
import com.mivirio.iknow.common.Toaster
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun beginDmmAccountUnlinkFlow(
        onSuccess: () -> Unit,
        activity: FragmentActivity
) {
    // The request runs on the caller's dispatcher; only the UI work below moves to Main. Unlinking
    // sends an empty post-data list.
    val result = ApiRequests.dmmAccountLinking(
            AuthenticationHelper.DmmFlowType.UNLINK,
            ArrayList()
    )

    // Toasts and dialogs touch views, so they must run on the main thread.
    withContext(Dispatchers.Main) {
        if (result.needsRefresh()) {
            Toaster.showLongResource(R.string.toast_account_dmm_unlinked)
            onSuccess.invoke()
        }
        else {
            when (result.resultType) {
                // account is not a DMM account
                4 -> {
                    val message = R.string.error_message_account_dmm_link_not_dmm_user

                    DialogShortcuts.showAlert(
                            activity,
                            R.string.error_title_account_dmm_link_not_dmm_user,
                            message
                    )
                }
                else -> {
                    // Any result type other than 4, including unknown ones, gets the generic
                    // server error.
                    DialogShortcuts.showAlert(
                            activity,
                            R.string.error_title_server_error,
                            R.string.error_message_server_error
                    )
                }
            }
        }
    }
}
