/*
 * Logs in with email and password; when the result takes the payload branch, its Oauth access
 * token goes into the task's label and the shared token steps run on the IO dispatcher, otherwise
 * the login result is returned unchanged.
 */
package com.mivirio.iknow.activity

import api.json.ApiRequests
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.model.ext.Oauth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun emailLoginTaskDoInBackground(task: EmailLoginTask): OperationResult {
    val loginResult = ApiRequests.login(task.email, task.password)
    return if (!loginResult.needsRefresh()) {
        loginResult
    } else {
        val oauth = loginResult.payload as Oauth
        task.label = oauth.accessToken
        withContext(Dispatchers.IO) {
            baseLoginTaskDoInBackground(task)
        }
    }
}
