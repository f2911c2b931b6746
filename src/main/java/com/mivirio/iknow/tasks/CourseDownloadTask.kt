/*
 * Downloads course data for a set of course ids through a BatchTaskRunner. If the result asks for
 * a refresh, it then reloads the session's courses and starts the sound-file download. While the
 * task runs, each id has an entry in SessionManager.courseCounts, set to 0 in onStart and deleted
 * in onFinished. Unless flag bit 1 is set, a CourseDownloadEvent is posted at the end.
 */
package com.mivirio.iknow.tasks

import de.greenrobot.event.EventBus
import android.os.Bundle
import android.os.SystemClock
import app.AppContext
import com.mivirio.iknow.R
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.eventbus.events.CourseDownloadEvent
import com.mivirio.iknow.manager.SessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CourseDownloadTask(
    val courseIds: IntArray,
    val flags: Int,
    val keepAlive: Boolean
) : IKnowCoroutineTask(null) {
    private val taskCode = 4
    /**
     * Flag bits: 1 skips the download event and 4 sets forceReload, so flags 5 sets both. The full
     * flags value is also passed to BatchTaskRunner.
     */
    val skipDownloadEvent = (flags and 1) == 1
    val forceReload = (flags and 4) == 4
    var delegate: BatchTaskRunner? = null

    override suspend fun doInBackground(): OperationResult {
        return withContext(Dispatchers.IO) {
            // A new runner is created for each run; storing it lets cancel() stop the batch.
            delegate = BatchTaskRunner(flags, courseIds)
            val result = delegate!!.execute()
            // The course data is stored by the runner; the sound files follow in the background.
            if (result.needsRefresh()) {
                SessionManager.loadCoursesWithItems()
                CourseDownloader.start(AppContext.getContext(), courseIds, keepAlive)
            }
            result
        }
    }

    /**
     * delegate may still be null here if doInBackground has not created it yet.
     */
    override fun cancel() {
        // Stops the runner's work before super cancels the coroutine job and posts a finished
        // event with result 17.
        delegate?.cancelAll()
        super.cancel()
    }

    override fun onStart() {
        SystemClock.uptimeMillis()
        for (id in courseIds) {
            // Counts are reset before super.onStart posts the started event.
            SessionManager.courseCounts.put(id, 0)
        }
        super.onStart()
    }

    override fun createStartedEvent(): IKnowCoroutine.TaskStartedEvent {
        Bundle().putIntArray("arg:CourseIds", courseIds)
        return IKnowCoroutine.TaskStartedEvent(taskCode)
    }

    override fun createFinishedEvent(result: OperationResult): IKnowCoroutine.TaskFinishedEvent {
        val arguments = Bundle()
        arguments.putIntArray("arg:CourseIds", courseIds)
        return IKnowCoroutine.TaskFinishedEvent(taskCode, result, arguments)
    }

    override fun onFinished(result: OperationResult) {
        for (id in courseIds) {
            SessionManager.courseCounts.delete(id)
        }
        if (result.resultType == 9) {
            Toaster.showShortResource(R.string.error_title_no_internet)
        }
        if (!skipDownloadEvent) {
            EventBus.getDefault().post(
                    CourseDownloadEvent(
                            CourseDownloadEvent.CourseDownloadEventType.COURSE_DATA_DOWNLOADED,
                            courseIds
                    )
            )
        }
        SystemClock.uptimeMillis()
        super.onFinished(result)
    }

    override fun getTaskCode() = taskCode
}
