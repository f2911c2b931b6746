/*
 * Chooses one of three alert dialogs for a DMM status refresh. When needsRefresh() is true, it
 * uses the payload's premium flag to pick premium or not-premium texts. Result type 4 gets a
 * not-a-DMM-user error, and every other outcome gets a generic server error.
 */
package com.mivirio.iknow.manager

import androidx.fragment.app.FragmentActivity
import com.mivirio.iknow.R
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.helper.DialogShortcuts
import com.mivirio.iknow.model.DmmPremium

internal fun refreshDmmStatusResult(
    result: OperationResult,
    activity: FragmentActivity
) {
    if (result.needsRefresh()) {
        val dmmPremium = result.payload as DmmPremium
        val isPremium = dmmPremium.premium
        // Title and message are both picked from the same flag, so the pair always matches.
        val titleResId =
            if (isPremium) R.string.dialog_title_account_dmm_refresh_premium else R.string.dialog_title_account_dmm_refresh_not_premium
        val messageResId =
            if (isPremium) R.string.dialog_message_account_dmm_refresh_premium else R.string.dialog_message_account_dmm_refresh_not_premium
        DialogShortcuts.showAlert(activity, titleResId, messageResId)
    } else if (result.resultType == 4) {
        // Result type 4: the account is not a DMM user
        DialogShortcuts.showAlert(
            activity,
            R.string.error_title_account_dmm_link_not_dmm_user,
            R.string.error_message_account_dmm_link_not_dmm_user
        )
    } else {
        // Any result type other than 4 that does not need a refresh ends up here.
        DialogShortcuts.showAlert(
            activity,
            R.string.error_title_server_error,
            R.string.error_message_server_error
        )
    }
}
