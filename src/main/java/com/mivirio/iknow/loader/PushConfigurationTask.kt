/*
 * Fetches the push configuration from the API on the IO dispatcher. When the result says a refresh
 * is needed, the configuration is saved to the session on the main thread.
 */
package com.mivirio.iknow.loader

import api.json.ApiRequests
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.notifications.model.PushConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PushConfigurationTask {
    /**
     * Returns at once; the save happens later and nothing is reported to the caller.
     */
    fun execute() {
        CoroutineScope(Dispatchers.Main).launch {
            val refreshResult = doInBackground()
            if (refreshResult.needsRefresh()) {
                // The cast expects a PushConfiguration payload whenever needsRefresh is true and
                // throws otherwise.
                val pushConfiguration = refreshResult.payload as PushConfiguration
                SessionManager.savePushConfiguration(pushConfiguration)
            }
        }
    }

    /**
     * The network request runs on the IO dispatcher, so launching from Main does not block it.
     */
    suspend fun doInBackground(): OperationResult = withContext(Dispatchers.IO) {
        ApiRequests.getPushConfiguration()
    }
}
