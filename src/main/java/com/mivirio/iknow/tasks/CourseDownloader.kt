package com.mivirio.iknow.tasks

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.mivirio.iknow.common.AssetDownloader
import com.mivirio.iknow.helper.AssetCacheHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.manager.SessionManager

/**
 * Background job (tag "worker:Assets") that downloads the sound files of downloaded courses into
 * each course's cache folder; files already cached are skipped.
 */
class CourseDownloader(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val courseIds = inputData.getIntArray(KEY_COURSE_IDS) ?: return Result.failure()
        for (courseId in courseIds) {
            if (isStopped) break
            val assets = DatabaseQueries.getCourseAssets(courseId).filter { it.isNotEmpty() }
            var done = 0
            for (url in assets) {
                if (isStopped) break
                val file = AssetCacheHelper.getFileForUrl(url, courseId.toString())
                if (file != null && !file.exists()) {
                    file.parentFile?.mkdirs()
                    AssetDownloader(courseId, url, AssetCacheHelper.urlToFileName(url)).run()
                }
                done++
                synchronized(SessionManager.downloadProgress) {
                    SessionManager.downloadProgress.put(courseId, done * 100 / assets.size)
                }
            }
            synchronized(SessionManager.downloadProgress) {
                SessionManager.downloadProgress.delete(courseId)
            }
        }
        return Result.success()
    }

    companion object {
        private const val TAG = "worker:Assets"
        private const val KEY_COURSE_IDS = "key:CourseIds"

        /**
         * Queues the asset download of the given courses after any one already queued. keepAlive
         * runs show their progress notification from the calling task.
         */
        @JvmStatic
        fun start(context: Context, courseIds: IntArray, keepAlive: Boolean) {
            val request = OneTimeWorkRequest.Builder(CourseDownloader::class.java)
                .setInputData(workDataOf(KEY_COURSE_IDS to courseIds))
                .addTag(TAG)
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork(TAG, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
        }
    }
}
