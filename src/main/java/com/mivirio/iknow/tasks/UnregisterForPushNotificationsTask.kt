package com.mivirio.iknow.tasks

import androidx.documentfile.provider.a_2
import api.json.ApiRequests
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.model.PostData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *  Task to unregister device from push notifications
 *
 * @param gcmKey push notification key
 */
class UnregisterForPushNotificationsTask(
    val gcmKey: String?
) {
    /**
     * Hands itself to unregisterForPush on the IO dispatcher, and gcmKey may be null.
     */
    suspend fun doInBackground() = withContext(Dispatchers.IO) {
        unregisterForPush(this@UnregisterForPushNotificationsTask)

    }

}

/**
 * Clears this device's push token on the server, authorised by the key of the user logging out.
 */
private fun unregisterForPush(task: UnregisterForPushNotificationsTask): OperationResult {
    val url = ApiRequests.buildUrlWithToken(ApiRequest.Service.REGISTER_PUSH_TOKEN, null, null, task.gcmKey) +
        ApiRequests.buildDeviceParams()
    return try {
        HttpClient.post(url, listOf(PostData("push_token", "")))
    } catch (e: Exception) {
        a_2.n(ApiRequests::class.java, "Unable to unregister for push notifications", e, 13)
    }
}
