package com.mivirio.iknow.dialog

internal class ItemTypeLambda(
    private val contentType: (MenuItem) -> Any?,
    private val items: List<MenuItem>
): (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // The index must be within items, otherwise this throws IndexOutOfBoundsException.
        return contentType.invoke(items[index])
    }
}
