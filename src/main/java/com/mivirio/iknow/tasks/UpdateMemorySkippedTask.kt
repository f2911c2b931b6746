package com.mivirio.iknow.tasks

import androidx.documentfile.provider.a_2
import api.json.ApiRequests
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.helper.DatabaseQueries
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Used to update the user's memory levels
 *
 * @param courseId ID of the current course
 */
class UpdateMemorySkippedTask(
    val courseId: Int,
    val contentType: String?,
    val contentIds: Array<Int>,
    val isFirstPass: Boolean,
    private val isLastPass: Boolean
) : IKnowCoroutineTask(null) {

    /**
     * Sentence content uses 39 or 40, and any other type, including null, uses 10 or 11.
     * isFirstPass picks the first of each pair, and isLastPass never affects the code.
     */
    override fun getTaskCode() = when {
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

/**
 * Skips the content on the server when isFirstPass is set, otherwise restores it; the local
 * memories follow once the server accepts the change.
 */
private fun skipMemoryUpdate(task: UpdateMemorySkippedTask): OperationResult {
    val result = if (task.isFirstPass) {
        ApiRequests.removeMemories(task.contentIds, task.contentType)
    } else {
        ApiRequests.restoreMemories(task.contentIds, task.contentType)
    }
    if (result.needsRefresh()) {
        DatabaseQueries.setMemoriesSkipped(task.courseId, task.contentIds, task.contentType ?: "items", task.isFirstPass)
    }
    return result
}
