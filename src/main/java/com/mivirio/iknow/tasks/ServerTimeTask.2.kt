package com.mivirio.iknow.tasks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Task to fetch the current server time
 */
class ServerTimeTask {

    /**
     * This is a plain class with no task code, so it only moves the fetch onto the IO dispatcher.
     */
    suspend fun doInBackground() = withContext(Dispatchers.IO) {
        com.mivirio.iknow.tasks.fetchServerTime()
    }

}
