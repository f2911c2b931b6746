package com.mivirio.iknow.tasks

import androidx.documentfile.provider.a_2
import api.json.ApiRequests
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.manager.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Task for deferring updates to memory levels
 *
 * @param itemIds Array of IDs for the affected items
 */
class UpdateMemoryDeferTask(val itemIds: Array<Int>) : IKnowCoroutineTask(null) {

    override fun getTaskCode() = 16

    /**
     * Runs the deferral on the IO dispatcher and hands this task to deferMemoryUpdate.
     */
    override suspend fun doInBackground() = withContext(Dispatchers.IO) {
        deferMemoryUpdate(this@UpdateMemoryDeferTask)
    }

}

/**
 * Postpones the given items on the server.
 */
private fun deferMemoryUpdate(task: UpdateMemoryDeferTask): OperationResult {
    val url = ApiRequests.buildUrl(ApiRequest.Service.DEFER_ITEMS, null, null) +
        ApiRequests.buildArrayParams("item_ids", task.itemIds)
    return try {
        HttpClient.postWithRetry(url)
    } catch (e: Exception) {
        a_2.n(ApiRequests::class.java, "Unable to defer items", e, 13)
    }
}
