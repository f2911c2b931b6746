/*
 * Wraps a call to Header in a composable function object. It holds the title, icon, action items,
 * optional owl click action and modifier, so the header can be passed around and drawn later.
 */
package com.mivirio.iknow.widget.ui

import com.mivirio.iknow.fragment.dialog.ActionItem
import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.action.Action

internal class HeaderCall(
    private val title: String,
    private val icon: Int,
    private val actionItems: List<ActionItem>,
    private val onOwlClick: Action?,
    private val glanceModifier: GlanceModifier,
) : @Composable ()->Unit {
    @Composable
    override fun invoke() {
        Header(
            title = title,
            icon = icon,
            actionItems = actionItems,
            onOwlClick = onOwlClick,
            glanceModifier = glanceModifier
        )
    }
}
