/*
 * One function object serves as three kinds of click handler, chosen by kind. It reads first and
 * second with casts that must match that kind: a coroutine scope and pager state for 0, a view
 * model and a pair for 1, and an item callback and paging items for any other value. Callers must
 * pass these objects in the matching order.
 */
package com.mivirio.iknow.composable

import androidx.compose.foundation.pager.PagerState
import androidx.paging.compose.LazyPagingItems
import com.mivirio.iknow.model.ItemPackage
import com.mivirio.iknow.viewmodels.ItemsViewerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Click handler of the items viewer: kind 0 scrolls the pager to a tab,
 * kind 1 runs a menu entry, any other kind opens a grid item.
 */
class ItemsViewerActions(
    private val first: Any?,
    private val second: Any?,
    private val index: Int,
    private val kind: Int
) : () -> Unit {
    /**
     * Maps to kind 1 with the pair as second, so (vm, 3, true to 5) later calls selectMenuItem(3,
     * 5).
     */
    constructor(
        viewModel: ItemsViewerViewModel,
        confirmedIndex: Int,
        delete: Pair<Boolean, Int?>,
    ) : this(viewModel, delete, confirmedIndex, 1)

    override fun invoke() {
        when (kind) {
            0 -> {
                val scope = first as CoroutineScope
                val state = second as PagerState
                scope.launch { state.animateScrollToPage(index) }
            }
            1 -> {
                val viewModel = first as ItemsViewerViewModel
                val state = second as Pair<*, *>
                val confirmedIndex = index
                // The pair's second element must be a non-null Number, or this cast throws.
                val index = (state.second as Number).toInt()
                viewModel.selectMenuItem(confirmedIndex, index)

                // The pending menuAction runs on the main dispatcher about 200 ms after the
                // selection, through delayedMenuAction.
                val scope = CoroutineScope(context = Dispatchers.Main)
                scope.launch {
                    delayedMenuAction(viewModel)
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val onItemClick = first as (ItemPackage) -> Unit
                @Suppress("UNCHECKED_CAST")
                val items = second as LazyPagingItems<ItemPackage>
                onItemClick(items[index]!!)
            }
        }
    }
}
