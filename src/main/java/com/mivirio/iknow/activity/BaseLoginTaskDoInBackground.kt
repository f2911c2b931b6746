/*
 * Finishes a login from the access token held in the task's label: it fetches the user's info,
 * stores the session, then sends the device's default time zone to the server. A missing or empty
 * token yields result type 8, which the login screen treats as a failed login. Success yields type
 * 100 carrying the token as its payload.
 */
package com.mivirio.iknow.activity

import api.json.ApiRequests
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.UserInfo
import java.util.TimeZone

internal suspend fun baseLoginTaskDoInBackground(task: BaseLoginTask): OperationResult {
    val accessToken = task.label
    if (accessToken == null || accessToken.isEmpty()) {
        return OperationResult(8)
    } else {
        val userInfoResult = ApiRequests.getUserInfo(accessToken)
        if (!userInfoResult.needsRefresh()) {
            return userInfoResult
        } else {
            // Only this branch reads the payload, so it relies on the fetch having put a UserInfo
            // there.
            val userInfo = userInfoResult.payload as UserInfo
            SessionManager.loginUser(userInfo, accessToken)
            val updateTimeZone = TimeZone.getDefault()
            val timeZoneResult = ApiRequests.updateUserTimezone(updateTimeZone.id)
            if (timeZoneResult.needsRefresh()) {
                val updateInfo = timeZoneResult.payload as? UserInfo
                if (updateInfo != null) {
                    userInfo.timezone = updateInfo.timezone
                    // Stores the user again with the server's timezone, this time passing no
                    // token.
                    SessionManager.loginUser(userInfo, null as String?)
                }
            }

            return OperationResult(100).apply {
                payload = accessToken
            }
        }
    }
}
