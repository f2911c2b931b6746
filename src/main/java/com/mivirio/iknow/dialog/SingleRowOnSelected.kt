/*
 * Wraps a callback so that invoking this object just forwards to onSelected.
 */
package com.mivirio.iknow.dialog

private class SingleRowOnSelected(
    private val onSelected: () -> Unit
): () -> Unit {

    override operator fun invoke() {
        onSelected.invoke()
    }
}
