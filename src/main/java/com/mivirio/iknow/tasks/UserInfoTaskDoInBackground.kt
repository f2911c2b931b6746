/*
 * Fetches the current user's info with lastResult as the token, first filling a null lastResult
 * from the stored access token of the current user.
 */
package com.mivirio.iknow.tasks

import api.json.ApiRequests
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.UserInfo
import app.prefs.AppPreferences

internal suspend fun UserInfoTask.fetchUserInfoTask(): OperationResult {
    lastResult = lastResult ?: AppPreferences.getAccessToken(AppPreferences.getCurrentUser())
    // A blank or missing token skips the network call and returns code 15; a fetch reporting
    // needsRefresh replaces SessionManager.currentUser.
    return if (!lastResult.isNullOrBlank()) {
        val n1 = ApiRequests.getUserInfo(lastResult)
        if (n1.needsRefresh()) {
            SessionManager.currentUser = n1.payload as UserInfo?
        }
        n1
    } else {
        OperationResult(15)
    }
}
