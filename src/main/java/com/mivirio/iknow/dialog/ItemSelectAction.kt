/*
 * Invokes the item's onSelected callback, then onDismissRequest; passed to singleRow as the row's
 * action.
 */
package com.mivirio.iknow.dialog

import app.ui.MenuItem2

internal class ItemSelectAction(
    private val item: MenuItem2,
    private val onDismissRequest: () -> Unit
): () -> Unit {

    override operator fun invoke() {
        item.onSelected.invoke()
        onDismissRequest.invoke()
    }
}
