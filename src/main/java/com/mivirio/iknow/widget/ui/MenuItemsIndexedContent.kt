/*
 * Renders one lazy-list entry by index. It takes items[index], wraps MenuItemContent for it in a
 * Column inside a replace group, and passes count along unchanged.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composer
import androidx.glance.appwidget.lazy.LazyItemScope
import androidx.glance.layout.Column
import kotlin.jvm.internal.Lambda

/**
 * Indexed content lambda for menu items.
 */
class MenuItemsIndexedContent(val items: List<MenuButtonConfig>, val count: Int) :
    Lambda<Unit>(4),
    Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // index must lie within items; an index out of range throws before the group is opened.
        val item: MenuButtonConfig = items[index]
        composer.startReplaceGroup(1534802996)
        Column {
            MenuItemContent(item, index, count).invoke(this, composer, 0b0110)
        }

        composer.endReplaceGroup()
    }
}
