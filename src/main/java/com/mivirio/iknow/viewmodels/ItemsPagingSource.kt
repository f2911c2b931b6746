/*
 * Loads one tab's items page by page, with integer keys starting at 1, choosing studied or removed
 * items from the repository by item type. The paging library calls load with each key, and
 * getRefreshKey picks the page to reload around the anchor position.
 */
package com.mivirio.iknow.viewmodels

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.mivirio.iknow.composable.ItemsViewerComposables.ItemType
import com.mivirio.iknow.model.ItemPackage
import com.mivirio.iknow.repositories.SeenItemRepository

class ItemsPagingSource(
    private val repository: SeenItemRepository,
    private val itemType: ItemType,
    private val items: List<Int>
) : PagingSource<Int, ItemPackage>() {
    override fun getRefreshKey(state: PagingState<Int, ItemPackage>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // The anchor page's prevKey plus one, or failing that its nextKey minus one, gives
            // that page's own key; for example, prevKey 2 means page 3.
            anchorPage?.prevKey?.let { return@getRefreshKey it + 1 }
            anchorPage?.let { p -> p.nextKey?.let { it - 1 } }
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ItemPackage> {
        // A null key means the first load.
        val page = params.key ?: 1
        // Every type other than STUDYING fetches removed items.
        val result = if (itemType == ItemType.STUDYING) {
            repository.fetchStudied(items, page)
        } else {
            repository.fetchRemoved(items, page)
        }
        // An empty page sets nextKey to null, which ends paging; prevKey is null only on page 1, so
        // earlier pages load back to the first.
        return result.fold(
            onSuccess = {
                LoadResult.Page(
                    data = it,
                    prevKey = if (page == 1) null else page - 1,
                    nextKey = if (it.isEmpty()) null else page + 1)
            },
            onFailure = {
                LoadResult.Error(it)
            })
    }
}
