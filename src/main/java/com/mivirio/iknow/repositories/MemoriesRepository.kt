package com.mivirio.iknow.repositories

import com.mivirio.iknow.GlobalConstants.Content.ContentDomain

class MemoriesRepository {
    private val remoteDataSource = MemoriesRemoteDataSource()

    suspend fun fetchSingleRemote(id: Int, domain: ContentDomain) =
        remoteDataSource.contentMemory(id, domain)

    /**
     * Copies the list into an array for the data source; an empty list is still forwarded.
     */
    suspend fun updateRemovedState(ids: List<Int>, domain: ContentDomain)
    : Result<UpdateRemovedResponse>{
        return remoteDataSource.updateRemovedState(ids.toTypedArray(), domain)
    }
}
