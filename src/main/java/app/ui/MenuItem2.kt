/*
 * Holds one menu entry: optional value and icon, label text, and its selection action.
 */
package app.ui

import androidx.compose.ui.graphics.painter.Painter

data class MenuItem2(
    val value: Int?,
    val displayText: String,
    val icon: Painter?,
    @JvmField val onSelected: () -> Unit,
) {
    override fun toString(): String =
        "Item(value=$value, displayText=$displayText, icon=$icon, onSelected=$onSelected)"
}
