/*
 * Holds the widget's shared text styles: every style is white, with a 17sp default and large and
 * small copies at 21sp and 15sp.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

object TextStyles {
    private val base = TextStyle(color = ColorProvider(Color.White), fontSize = 17.sp)

    val defaultTextStyle = base
    val largeTextStyle = base.copy(fontSize = 21.sp)
    val smallTextStyle = base.copy(fontSize = 15.sp)
}
