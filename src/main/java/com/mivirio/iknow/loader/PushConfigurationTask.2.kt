package com.mivirio.iknow.loader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PushConfigurationTask {

    /**
     * Moves setup off the caller's dispatcher, so launching from Main does not block it.
     */
    suspend fun doInBackground() = withContext(Dispatchers.IO) {
        PushWooshNotificationManager.setup()
    }

}
