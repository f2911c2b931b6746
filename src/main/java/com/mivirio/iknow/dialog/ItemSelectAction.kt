package com.mivirio.iknow.dialog

internal class ItemSelectAction(
    private val item: MenuItem,
    private val onDismissRequest: () -> Unit
): () -> Unit {

    /**
     * Same order as ItemClickAction: the item's action first, then dismissal.
     */
    override operator fun invoke() {
        item.onSelected.invoke()
        onDismissRequest.invoke()
    }
}
