/*
 * Fills a LazyListScope with one row per menu item, each drawn by a shared ItemContentLambda.
 */
package com.mivirio.iknow.dialog

import app.ui.MenuItem2
import androidx.compose.foundation.lazy.LazyListScope

internal class UiListScopeLambda(
    private val itemList: List<MenuItem2>,
    private val onDismissRequest: () -> Unit
): (LazyListScope) -> Unit {

    override operator fun invoke(scope: LazyListScope) {
        val itemContent = ItemContentLambda(itemList, onDismissRequest)
        // With no keys, rows are identified by position, and ItemKeyLambda gives every item the
        // same null content type.
        scope.items(
            count = itemList.size,
            key = null,
            contentType = ItemTypeLambda(ItemKeyLambda, itemList),
            itemContent = { index -> with(itemContent) { invoke(index) } }
        )
    }
}
