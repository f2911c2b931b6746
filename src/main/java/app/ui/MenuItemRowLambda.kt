/*
 * Renders one lazy-list menu row. It takes the item at the given index, so an index outside the
 * list throws, and shows it through SimpleMenuDialog.singleRow. A click runs the item's own action
 * first, then the shared onSelected callback.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class MenuItemRowLambda(@JvmField val items: ArrayList<MenuItem2>, @JvmField val onSelected: () -> Unit) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val item = this.items[index]
        val modifier = Modifier.clickable(onClick = remember(item, onSelected) { { item.onSelected(); onSelected() } })
        SimpleMenuDialog.singleRow(
            text = item.displayText,
            painter = item.icon,
            onClick = remember(item, onSelected) { { item.onSelected(); onSelected() } },
            modifier = modifier,
        )
    }
}
