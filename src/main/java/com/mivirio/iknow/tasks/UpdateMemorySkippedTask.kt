package com.mivirio.iknow.tasks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Used to update the user's memory levels
 *
 * @param courseId ID of the current course
 */
class UpdateMemorySkippedTask(
    private val courseId: Int,
    private val contentType: String?,
    private val contentIds: Array<Int>,
    private val isFirstPass: Boolean,
    private val isLastPass: Boolean
) : IKnowCoroutineTask(null) {

    /**
     * Sentence content uses 39 or 40, and any other type, including null, uses 10 or 11.
     * isFirstPass picks the first of each pair, and isLastPass never affects the code.
     */
    override val taskCode = when {
        "sentences" == contentType -> when(isFirstPass) {
            true -> 39
            false -> 40
        }
        else -> when(isFirstPass) {
            true -> 10
            false -> 11
        }
    }

    override suspend fun doInBackground() = withContext(Dispatchers.IO) {
        skipMemoryUpdate(this@UpdateMemorySkippedTask)
    }
}
