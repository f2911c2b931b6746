package com.mivirio.iknow.widget.ui

import com.mivirio.iknow.fragment.dialog.ActionItem
import androidx.glance.layout.RowScope

internal class HeaderActionClick(
    private val scope: RowScope,
) : () -> Unit {
    /**
     * Always null; no constructor parameter sets it.
     */
    private val actionItem: ActionItem? = null

    override fun invoke() {
        // No action item is ever supplied, so there is nothing to act on.
        throw NullPointerException()
    }
}
