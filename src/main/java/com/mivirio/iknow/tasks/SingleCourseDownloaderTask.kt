/*
 * Runs a BatchTaskRunner for one course on IO. When the runner reports a refresh, it reloads the
 * session's courses, clears the course's cached files and starts CourseDownloader for the course's
 * assets. The runner is stored so cancel() can stop it. While the task runs,
 * SessionManager.courseCounts holds an entry for the course: it is set to zero in onStart and
 * removed in onFinished. The finished event carries the course id in its arguments.
 */
package com.mivirio.iknow.tasks

import android.os.Bundle
import android.os.SystemClock
import com.mivirio.iknow.R
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.helper.AssetCacheHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.tasks.IKnowCoroutine.TaskFinishedEvent
import com.mivirio.iknow.tasks.IKnowCoroutine.TaskStartedEvent
import app.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Task for downloading a single course
 *
 * @param courseId ID of the course to download
 */
class SingleCourseDownloaderTask(
    private val courseId: Int
) : IKnowCoroutineTask(null) {

    private val taskCode = 46

    override fun getTaskCode() = taskCode

    val cancellable = true

	/**
	 * Null until doInBackground creates it; a cancel() before then only cancels the base task.
	 */
	var downloader: BatchTaskRunner? = null

	public override suspend fun doInBackground(): OperationResult = withContext(Dispatchers.IO) {
		downloader = BatchTaskRunner(courseId)
		val result = downloader!!.execute()

		if (result.needsRefresh()) {
			SessionManager.loadCoursesWithItems()

			// A cancellable task drops the cached files and fetches the course's assets again;
			// otherwise the asset download is started for this course.
			if (cancellable) {
				// Remove the course's cached files.
				AssetCacheHelper.clearCachedFolder(courseId.toString())
				// The download starts only when the database lists assets for the course; the true
				// flag is passed on to CourseDownloader.
				val course = DatabaseQueries.getCourseAssets(courseId)
				if (course.isNotEmpty()) {
					CourseDownloader.start(AppContext.getContext(), intArrayOf(courseId), true)
				}
			}
			else {
				CourseDownloader.start(AppContext.getContext(), intArrayOf(
					courseId
				), false)
			}
		}
		result
	}

    override fun createStartedEvent(): TaskStartedEvent {
        val args = Bundle()
        args.putInt("arg:CourseId", courseId)
        return TaskStartedEvent(taskCode)
    }

    /**
     * Subscribers read the course id from "arg:CourseId" to tell which course finished.
     */
    override fun createFinishedEvent(result: OperationResult): TaskFinishedEvent {
        val args = Bundle()
        args.putInt("arg:CourseId", courseId)
        return TaskFinishedEvent(taskCode, result, args)
    }


    override fun onStart() {

        val then = SystemClock.uptimeMillis()
        SessionManager.courseCounts.put(courseId, 0)
        super.onStart()
    }

    override fun onFinished(result: OperationResult) {

        SessionManager.courseCounts.delete(courseId)

        // Show toast if no internet
        if (result.resultType == 9) {
            Toaster.showShortResource(R.string.error_title_no_internet)
        }
        val then = SystemClock.uptimeMillis()
        super.onFinished(result)

    }

    override fun cancel() {
        val toCancel: BatchTaskRunner? = downloader
        if (toCancel != null) {
            // Stops the runner's work before the base task is cancelled.
            toCancel.cancelAll()
        }
        super.cancel()
    }
}
