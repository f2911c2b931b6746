/*
 * Turns a list index into a content type by applying contentType to items[index].
 */
package com.mivirio.iknow.dialog

import app.ui.MenuItem2

internal class ItemTypeLambda(
    private val contentType: (MenuItem2) -> Any?,
    private val items: List<MenuItem2>
): (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
