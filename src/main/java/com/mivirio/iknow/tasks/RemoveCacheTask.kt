/*
 * Clears cached images and downloaded assets while reporting progress. The Picasso disk cache is
 * always emptied. With keepFiles, folders named by focused course ids are kept, and the assets
 * folder is skipped whenever external storage is mounted.
 */
package com.mivirio.iknow.tasks

import android.os.Environment
import com.mivirio.iknow.CustomApplication
import com.mivirio.iknow.R
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.helper.AssetCacheHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.utils.StringUtils
import com.squareup.picasso.Picasso
import java.io.File

class RemoveCacheTask(private val keepFiles: Boolean) : ProgressDialogTask() {

    override suspend fun doInBackground(): OperationResult {
        val excludedDirs: MutableList<String> = ArrayList()

        // Delete cached Picasso files
        val picasso = Picasso.with(CustomApplication.instance)
        val dir = File(picasso.context.cacheDir, "picasso-cache")
        // Bottom-up order deletes a folder's contents before the folder itself, because a
        // non-empty directory cannot be deleted.
        dir.walkBottomUp().forEach {
            it.delete()
        }
        if (keepFiles) {
            for (courseId in DatabaseQueries.getFocusedCourseIds()) {
                excludedDirs.add(courseId.toString())
            }
        }

        // Delete downloaded assets
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            excludedDirs.add("assets")
            val files: List<File> = AssetCacheHelper.listFilesRecursively(
                    File(AssetCacheHelper.getStorageRootPath()), excludedDirs)
            var i = 0
            val len = files.size
            for (file in files) {
                file.delete()
                // Progress is the integer percentage of files done: with 3 files it reports 33, 66
                // and 100. Inside the loop len is at least 1, so the division never divides by
                // zero.
                publishProgress((i + 1) * 100 / len, StringUtils.getString(R.string.process_clearing_cache))
                i++
            }
        }
        return OperationResult(100)
    }
}
