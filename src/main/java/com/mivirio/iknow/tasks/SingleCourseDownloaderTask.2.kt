package com.mivirio.iknow.tasks

import android.os.Bundle
import android.os.SystemClock
import com.mivirio.iknow.R
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.tasks.IKnowCoroutine.TaskFinishedEvent
import com.mivirio.iknow.tasks.IKnowCoroutine.TaskStartedEvent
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

    override val taskCode = 46

    override val cancellable = true

    var downloader: BatchTaskRunner? = null

    override suspend fun doInBackground() = withContext(Dispatchers.IO) {
        downloadCourse(this@SingleCourseDownloaderTask)
    }

    override fun createStartedEvent(): TaskStartedEvent {
        val args = Bundle()
        args.putInt("arg:CourseId", courseId)
        return TaskStartedEvent(taskCode)
    }

    /**
     * Puts the course ID in the finished event's args so receivers can tell which course ended.
     */
    override fun createFinishedEvent(result: OperationResult): TaskFinishedEvent {
        val args = Bundle()
        args.putInt("arg:CourseId", courseId)
        return TaskFinishedEvent(taskCode, result, args)
    }


    /**
     * Seeds a zero count for this course before the base start runs. onFinished deletes the entry,
     * so it lasts from start to finish.
     */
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

    /**
     * Stops the batch downloads first if a runner has been set. A null downloader goes straight to
     * base cancellation.
     */
    override fun cancel() {
        val toCancel: BatchTaskRunner? = downloader
        if (toCancel != null) {
            toCancel.cancelAll()
        }
        super.cancel()
    }
}
