/*
 * Emits one menu button and, for every item except the last, an 8dp spacer below it.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.height

@Composable
fun ColumnScope.MenuItemContent(
    config: MenuButtonConfig,
    index: Int,
    count: Int
) {
    MenuButton(title = config.title, action = config.action)
    // With count 3, indexes 0 and 1 get a spacer and index 2 does not.
    if (index < count - 1) {
        Spacer(modifier = GlanceModifier.height(8.dp))
    }
}
