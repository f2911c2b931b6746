/*
 * Renders the lazy-list row at one index: looks up the menu item, wraps it in a clickable modifier
 * and draws it with SimpleMenuDialog.singleRow.
 */
package com.mivirio.iknow.dialog

import app.ui.MenuItem2
import app.ui.SimpleMenuDialog
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class ItemContentLambda(
    private val items: List<MenuItem2>,
    private val onDismissRequest: () -> Unit
) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        @Suppress("NAME_SHADOWING")
        val onDismissRequest = onDismissRequest
        // The index must lie within items, or this throws.
        val item = items[index]
        val modifier = Modifier.clickable(onClick = ItemClickAction(item, onDismissRequest))
        // ItemClickAction and ItemSelectAction have identical bodies, so either path selects the
        // item and then dismisses the menu.
        SimpleMenuDialog.singleRow(item.displayText, item.icon, ItemSelectAction(item, onDismissRequest), modifier)
    }
}
