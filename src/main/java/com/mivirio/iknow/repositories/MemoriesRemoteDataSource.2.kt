package com.mivirio.iknow.repositories

import com.mivirio.iknow.GlobalConstants.Content.ContentDomain
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MemoriesRemoteDataSource {
    private val ioDispatcher : CoroutineDispatcher = Dispatchers.IO
    /**
     * The Result wraps a nullable memory, so a successful call can still carry null.
     */
    suspend fun contentMemory(id: Int, domain: ContentDomain)
    : Result<ContentMemory?>{
        return withContext(ioDispatcher){
            fetchContentMemoryRemote(id, domain)
        }
    }

    /**
     * Always sends false as the first argument; only the ids and domain vary per call.
     */
    suspend fun updateRemovedState(ids: Array<Int>, domain: ContentDomain)
    : Result<UpdateRemovedResponse>{
        return withContext(ioDispatcher){
            updateRemovedStateRemote(false, ids, domain)
        }
    }
}
