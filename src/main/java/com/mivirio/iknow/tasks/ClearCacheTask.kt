/*
 * Clears the Picasso image cache and the downloaded asset files in the background while a progress
 * dialog is shown. When it finishes it shows a toast instead of posting a finished event.
 */
package com.mivirio.iknow.tasks

import com.mivirio.iknow.CustomApplication
import com.mivirio.iknow.R
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.helper.AssetCacheHelper
import com.mivirio.iknow.helper.DatabaseQueries
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class ClearCacheTask(val keepFiles: Boolean) : ProgressDialogTask(R.string.process_clearing_cache) {
    private val taskCode = 31

    override suspend fun doInBackground(): OperationResult {
        return withContext(Dispatchers.IO) {
            clearCache(this@ClearCacheTask)
        }
    }


    /**
     * The toast is shown for every result, and returning false stops ProgressDialogTask from
     * posting the finished event.
     */
    override fun shouldPostResult(result: OperationResult): Boolean {
        Toaster.showShortResource(R.string.toast_cache_cleared)
        return false
    }

    override fun getTaskCode() = taskCode
}

/**
 * Deletes the cached images and the downloaded assets; with keepFiles the assets of the courses
 * being studied are kept.
 */
private fun clearCache(task: ClearCacheTask): OperationResult {
    // Holds the directory names whose files survive the asset deletion; "assets" is always added
    // when external storage is available.
    val excludedDirs: MutableList<String> = ArrayList()

    // Delete cached Picasso files
    val dir = File(CustomApplication.INSTANCE.cacheDir, "picasso-cache")
    // Bottom-up order deletes each directory's contents before the directory itself, so delete()
    // finds it empty; the cache directory goes last.
    dir.walkBottomUp().forEach {
        it.delete()
    }
    if (task.keepFiles) {
        for (course in DatabaseQueries.getFocusedCourses()) {
            excludedDirs.add(course.courseId.toString())
        }
    }

    // Delete downloaded assets
    if (AssetCacheHelper.isExternalStorageAvailable()) {
        excludedDirs.add("assets")
        val files: List<File> = AssetCacheHelper.listFilesRecursively(
                File(AssetCacheHelper.getStorageRootPath()), ArrayList(excludedDirs))
        for (file in files) {
            file.delete()
        }
    }
    // The result is 100 whatever delete() returned for each file.
    return OperationResult(100)
}
