package com.mivirio.iknow.tasks

import androidx.documentfile.provider.a_2
import api.json.ApiRequests
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.manager.HttpClient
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
    val courseId: Int,
    val itemIds: Array<Int>?,
    val isComplete: Boolean
) : IKnowCoroutineTask(null) {

    /**
     * The code is fixed at construction: 14 when complete, 15 otherwise, so one class gives two
     * distinct codes.
     */
    override fun getTaskCode() = when (isComplete) {
        true -> 14
        false -> 15
    }

    override suspend fun doInBackground() = withContext(Dispatchers.IO) {
        com.mivirio.iknow.tasks.updateMemoryProgress(this@UpdateMemoryProgressTask)
    }



}

/**
 * Marks the items as mastered when complete, otherwise resets their progress in the course.
 */
internal fun updateMemoryProgress(task: UpdateMemoryProgressTask): OperationResult {
    if (task.isComplete) {
        return ApiRequests.masterStudyItems(task.itemIds)
    }
    val ids = task.itemIds
    if (ids == null || ids.isEmpty()) {
        return OperationResult(15)
    }
    val url = ApiRequests.buildUrl(ApiRequest.Service.RESET_ITEMS, "goals", task.courseId.toString()) +
        ApiRequests.buildArrayParams("item_ids", ids)
    return try {
        HttpClient.postWithRetry(url)
    } catch (e: Exception) {
        a_2.n(ApiRequests::class.java, "Unable to reset items", e, 13)
    }
}
