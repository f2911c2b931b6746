package com.mivirio.iknow.tasks

import com.mivirio.iknow.common.OperationResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs removeCourseFromFocus on IO and posts started and finished events with task code 6.
 */
class RemoveFromFocusTask(val courseId: Int) : IKnowCoroutineTask(null) {
    private val taskCode = 6

    override suspend fun doInBackground(): OperationResult {
        return withContext(Dispatchers.IO) {
            removeCourseFromFocus(this@RemoveFromFocusTask)
        }
    }

    override fun getTaskCode() = taskCode
}
