package com.mivirio.iknow.common

import android.util.SparseArray
import com.mivirio.iknow.helper.AssetCacheHelper

/**
 * Downloads the assets of a study session into each course's cache folder, one after another,
 * until it is cancelled.
 */
class AssetLock {
    @Volatile
    var isCancelled: Boolean = false
        private set

    fun cancel() {
        isCancelled = true
    }

    /** Downloads every URL of each course ID. */
    fun downloadAssets(assets: SparseArray<List<String>>) {
        for (i in 0 until assets.size()) {
            val courseId = assets.keyAt(i)
            for (url in assets.valueAt(i)) {
                if (isCancelled) return
                AssetDownloader(courseId, url, AssetCacheHelper.urlToFileName(url)).run()
            }
        }
    }
}
