package com.mivirio.iknow.tasks

import com.mivirio.iknow.common.OperationResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Has no base class, so callers run doInBackground directly from a coroutine.
 */
class UpdateWeeklyStudyTargetTask(val targetMinutes: Long) {

    suspend fun doInBackground(): OperationResult {
        return withContext(Dispatchers.IO) {
            updateWeeklyStudyTargetInBackground(this@UpdateWeeklyStudyTargetTask)
        }
    }
}
