/*
 * Renders one paging grid cell; its click handler is an ItemsViewerActions of kind 2, which takes
 * the grid-item branch.
 */
package com.mivirio.iknow.composable

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.paging.compose.LazyPagingItems
import com.mivirio.iknow.model.ItemPackage

/**
 * Grid cell for one item package; clicking it passes the item to [onItemClick].
 */
@Composable
fun LazyGridItemScope.ItemGridItemContent(
    pagingItems: LazyPagingItems<ItemPackage>,
    onItemClick: (ItemPackage) -> Unit,
    index: Int
) {
    // The !! throws if this slot is still a null placeholder.
    val ip = pagingItems[index]!!

    // The handler is rebuilt only when the callback, paging list or index changes; on click it
    // reads items[index] again rather than using ip.
    val onItemClickAction = remember(
        key1 = onItemClick,
        key2 = pagingItems,
        key3 = index
    ) {
        ItemsViewerActions(onItemClick, pagingItems, index, 2)
    }
    ItemGridComposables.ItemGridContentView(
        ip = ip,
        onItemClick = onItemClickAction,
        selectedContextMenuItem = null
    )
}
