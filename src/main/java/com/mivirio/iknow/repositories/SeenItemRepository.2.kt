package com.mivirio.iknow.repositories

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Both lookups run on Dispatchers.IO and pass ids and cacheTime through unchanged.
 */
class SeenItemRepository {
    private val ioDispatcher : CoroutineDispatcher = Dispatchers.IO
    suspend fun fetchRemoved(ids: List<Int>, cacheTime: Int)
    : Result<List<JsonResponses.RemovedItem>> =
        withContext(ioDispatcher){ fetchRemovedItems(ids, cacheTime) }

    suspend fun fetchStudied(ids: List<Int>, cacheTime: Int)
    : Result<List<JsonResponses.StudiedItem>> =
        withContext(ioDispatcher){ fetchStudiedItems(ids, cacheTime) }
}
