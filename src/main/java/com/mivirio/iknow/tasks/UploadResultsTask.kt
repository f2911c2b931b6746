/*
 * Runs doInBackgroundWork on the IO dispatcher for the given QuizSession, flags StudyActivity and
 * HomeFragment to reload when the task starts, and reports the outcome through EventBus.
 */
package com.mivirio.iknow.tasks

import de.greenrobot.event.EventBus
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.fragment.HomeFragment
import com.mivirio.iknow.quiz.QuizSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UploadResultsTask(
    val studySessionManager: QuizSession
) : IKnowCoroutineTask(null) {


    private val taskId = 43

    override suspend fun doInBackground(): OperationResult {
        return withContext(Dispatchers.IO) {
            doInBackgroundWork()
        }
    }


    override fun getTaskCode(): Int = taskId

    override fun onFinished(result: OperationResult) {
        // Sticky posting keeps the finished event for subscribers that register after the task
        // ends.
        EventBus.getDefault().postSticky(createFinishedEvent(result))
    }

    override fun onStart() {
        super.onStart()
        StudyActivity.needsRefresh = true
        HomeFragment.initialLoad = true
    }
}
