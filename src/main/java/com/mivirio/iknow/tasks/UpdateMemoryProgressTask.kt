package com.mivirio.iknow.tasks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Used to update the user's memory levels
 *
 * @param courseId ID of the current course
 * @param itemIds array of test item IDs
 * @param isComplete selects which task code is used
 */
class UpdateMemoryProgressTask(
    private val courseId: Int,
    private val itemIds: Array<Int>?,
    private val isComplete: Boolean
) : IKnowCoroutineTask(null) {

    /**
     * The code is fixed at construction: 14 when complete, 15 otherwise, so one class gives two
     * distinct codes.
     */
    override val taskCode = when (isComplete) {
        true -> 14
        false -> 15
    }

    override suspend fun doInBackground() = withContext(Dispatchers.IO) {
        com.mivirio.iknow.tasks.updateMemoryProgress(this@UpdateMemoryProgressTask)
    }



}
