package com.mivirio.iknow.widget.ui

import kotlin.jvm.internal.Lambda

/**
 * Key lambda for menu items.
 */
class MenuItemIdLambda(val items: List<MenuButtonConfig>) : Lambda<Any>(1), Function1<Int, Any> {
    /**
     * The list key is each item's id; an index outside items throws.
     */
    override fun invoke(index: Int): Any = items[index].id
}
