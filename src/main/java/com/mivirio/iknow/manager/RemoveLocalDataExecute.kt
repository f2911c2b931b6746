/*
 * Runs the blocking local data wipe on the Default dispatcher and suspends until it finishes.
 */
package com.mivirio.iknow.manager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun removeLocalDataExecute() {
    withContext(Dispatchers.Default) {
        removeLocalDataDoInBackground()
    }
}
