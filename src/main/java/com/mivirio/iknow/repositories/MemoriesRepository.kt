/*
 * Passes memory lookups and removed-flag updates to a remote data source that each repository
 * builds for itself, and returns that source's Result as is.
 */
package com.mivirio.iknow.repositories

import com.mivirio.iknow.GlobalConstants.Content.ContentDomain
import com.mivirio.iknow.model.Memory

class MemoriesRepository {
    private val remoteDataSource = MemoriesRemoteDataSource()

    suspend fun fetchSingleRemote(id: Int, contentDomain: ContentDomain): Result<Memory?> =
        remoteDataSource.contentMemory(id, contentDomain)

    /**
     * When removed is omitted it is false, and the id list is copied into an array for the remote
     * call.
     */
    suspend fun updateRemovedState(
        contentIds: List<Int>,
        contentDomain: ContentDomain,
        removed: Boolean = false
    ): Result<Unit> =
        remoteDataSource.updateRemovedState(contentIds.toTypedArray(), contentDomain, removed)
}
