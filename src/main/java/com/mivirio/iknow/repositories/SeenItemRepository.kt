/*
 * Pages item packages for a list of ids. fetchRemoved passes true as the flag and fetchStudied
 * passes false; apart from that the two are identical. Both succeed only when needsRefresh()
 * returns true.
 */
package com.mivirio.iknow.repositories

import api.json.ItemPackageApi
import com.mivirio.iknow.model.ItemPackage
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Both lookups run on Dispatchers.IO and pass ids and the page through unchanged.
 */
class SeenItemRepository {
    private val ioDispatcher : CoroutineDispatcher = Dispatchers.IO

    suspend fun fetchRemoved(ids: List<Int>, page: Int): Result<List<ItemPackage>> = withContext(ioDispatcher) {
        val result = ItemPackageApi.getItemPackages(ids.toTypedArray(), true, page)
        if (result.needsRefresh()) {
            // Entities of other types are dropped, so a page with two ItemPackage objects and one
            // other entity yields a list of two.
            Result.success(result.entities.filterIsInstance<ItemPackage>())
        } else {
            // The exception carries no message, so callers cannot tell why the lookup failed.
            Result.failure(Exception())
        }
    }

    suspend fun fetchStudied(ids: List<Int>, page: Int): Result<List<ItemPackage>> = withContext(ioDispatcher) {
        val result = ItemPackageApi.getItemPackages(ids.toTypedArray(), false, page)
        if (result.needsRefresh()) {
            Result.success(result.entities.filterIsInstance<ItemPackage>())
        } else {
            Result.failure(Exception())
        }
    }
}
