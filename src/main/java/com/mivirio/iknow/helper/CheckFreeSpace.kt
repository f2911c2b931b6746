/*
 * Checks free storage space on the caller's dispatcher, then passes the true or false answer to
 * the callback on the main thread.
 */
package com.mivirio.iknow.helper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun checkExternalStorageAvailable(
        callback: (Boolean) -> Any?
) {
    val hasFreeSpace = AssetCacheHelper.hasEnoughFreeSpace()
    withContext(Dispatchers.Main) {
        callback.invoke(hasFreeSpace)
    }
}
