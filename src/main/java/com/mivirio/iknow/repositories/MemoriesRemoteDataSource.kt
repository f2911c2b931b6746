/*
 * Reads one memory for an item id and content domain, and marks memories as removed or restored,
 * all on Dispatchers.IO. contentMemory builds a MEMORY service URL with the id under "items" and
 * the domain value as application_domains. It sends a GET and parses the body into a Memory
 * payload. updateRemovedState calls the remove or restore API and changes the local database only
 * after that call succeeds.
 */
package com.mivirio.iknow.repositories

import androidx.documentfile.provider.a_2
import api.json.ApiRequests
import api.json.ResponseParser
import com.mivirio.iknow.GlobalConstants.Content.ContentDomain
import com.mivirio.iknow.api.ApiRequest.Service
import com.mivirio.iknow.common.OperationResult as ApiResult
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.model.Memory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.mivirio.iknow.api.ApiRequestBuilder

class MemoriesRemoteDataSource {
    private val ioDispatcher : CoroutineDispatcher = Dispatchers.IO

    suspend fun contentMemory(id: Int, contentDomain: ContentDomain): Result<Memory?> = withContext(ioDispatcher) {
        val applicationDomain = contentDomain.value
        val builder = ApiRequestBuilder(Service.MEMORY)
        builder.addResourceId(id, "items")
        builder.addParam("application_domains", applicationDomain)
        val url = builder.build()

        val result: ApiResult = try {
            val response = HttpClient.get(url)
            // The body is parsed only for a successful response whose resultType is not 2.
            // Otherwise the response passes through with its payload untouched.
            if (response.resultType != 2 && response.isSuccess) {
                val json = ResponseParser.parseObject(response.tag)
                if (json != null) {
                    response.payload = ResponseParser.memory(json)
                }
            }
            response
        } catch (e: Exception) {
            // Any exception is caught here, and the value of this call becomes the result checked
            // below.
            a_2.n(ApiRequests::class.java, "Unable to retrieve memory", e, 13)
        }

        if (result.isSuccess) {
            // The safe cast turns a payload that is not a Memory, such as an unparsed one, into
            // success(null) rather than a failure.
            Result.success(result.payload as? Memory)
        } else {
            Result.failure(Exception(result.message))
        }
    }

    suspend fun updateRemovedState(
        contentIds: Array<Int>,
        contentDomain: ContentDomain,
        removed: Boolean
    ): Result<Unit> = withContext(ioDispatcher) {
        val result = if (removed) {
            ApiRequests.removeMemories(contentIds, contentDomain.value)
        } else {
            ApiRequests.restoreMemories(contentIds, contentDomain.value)
        }
        if (result.isSuccess) {
            // The database is written only after the API call succeeds, so a failed request leaves
            // the local memory state as it was.
            DatabaseQueries.setMemoriesSkipped(0, contentIds, contentDomain.value, removed)
            Result.success(Unit)
        } else {
            Result.failure(Exception(result.message))
        }
    }
}
