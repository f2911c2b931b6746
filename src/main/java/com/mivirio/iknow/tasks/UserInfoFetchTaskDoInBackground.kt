/*
 * Fetches the info for userId and logs that user in, then sends the device's default time zone ID
 * and, when that update reports needsRefresh, logs in again with the returned info.
 */
package com.mivirio.iknow.tasks

import api.json.ApiRequests
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.UserInfo
import java.util.TimeZone

internal suspend fun UserInfoFetchTask.fetchUserInfo(): OperationResult {
    val n1 = ApiRequests.getUserInfo(userId)
    if (n1.needsRefresh()) {
        val info = n1.payload as UserInfo
        SessionManager.loginUser(info, userId)
        val n2 = ApiRequests.updateUserTimezone(TimeZone.getDefault().id)
        if (n2.needsRefresh()) {
            SessionManager.loginUser(n2.payload as UserInfo, null)
        }
    }
    // The fetch result is returned whatever the time-zone update produced.
    return n1
}
