package com.mivirio.iknow.tasks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *  Task to unregister device from push notifications
 *
 * @param gcmKey push notification key
 */
class UnregisterForPushNotificationsTask(
    private val gcmKey: String?
) {
    /**
     * Hands itself to unregisterForPush on the IO dispatcher, and gcmKey may be null.
     */
    suspend fun doInBackground() = withContext(Dispatchers.IO) {
        unregisterForPush(this@UnregisterForPushNotificationsTask)

    }

}
