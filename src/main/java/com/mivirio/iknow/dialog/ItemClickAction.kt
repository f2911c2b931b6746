/*
 * Runs the item's onSelected callback, then the dismiss callback, as a function object.
 */
package com.mivirio.iknow.dialog

import app.ui.MenuItem2

internal class ItemClickAction(
    private val item: MenuItem2,
    private val onDismissRequest: () -> Unit
): () -> Unit {

    override operator fun invoke() {
        item.onSelected.invoke()
        onDismissRequest.invoke()
    }
}
