/*
 * Sends the DMM token to the server to link that DMM account, then shows the outcome on the main
 * thread. When needsRefresh() holds, it shows a short toast; otherwise it shows an alert chosen by
 * the result type.
 */
package com.mivirio.iknow.helper

import androidx.fragment.app.FragmentActivity
import api.json.ApiRequests
import com.mivirio.iknow.R
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.model.PostData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun connectDmmAccount(
        dmmInfo: DmmInfo,
        activity: FragmentActivity
) {
    // The token is sent as a single post field named token. The request runs on the caller's
    // dispatcher.
    val result = ApiRequests.dmmAccountLinking(
            AuthenticationHelper.DmmFlowType.LINK,
            listOf(PostData("token", dmmInfo.token))
    )

    withContext(Dispatchers.Main) {
        if (result.needsRefresh()) {
            Toaster.showShortResource(R.string.toast_account_dmm_link_successful)
        }
        else {
            when (result.resultType) {
                // account is already linked elsewhere
                12 -> {
                    DialogShortcuts.showAlert(
                            activity,
                            R.string.error_title_account_link_failed,
                            R.string.error_message_account_link_failed_duplicate
                    )
                }
                else -> {
                    // Every other result type pairs the link-failed title with a generic server
                    // error message.
                    DialogShortcuts.showAlert(
                            activity,
                            R.string.error_title_account_link_failed,
                            R.string.error_message_server_error
                    )
                }
            }
        }
    }
}
