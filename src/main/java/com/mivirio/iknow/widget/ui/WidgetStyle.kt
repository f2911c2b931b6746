/*
 * Extension helpers that each return a copy of a TextStyle with one field changed and the receiver
 * left as it was, so calls can chain, as in centered().withColor(...).
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.ui.graphics.Color
import androidx.glance.text.FontWeight
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

fun TextStyle.bold(): TextStyle {
    return copy(fontWeight = FontWeight.Bold)
}

fun TextStyle.centered(): TextStyle {
    return copy(textAlign = TextAlign.Center)
}

fun TextStyle.withColor(color: Color): TextStyle {
    return copy(color = ColorProvider(color))
}
