/*
 * Draws an overlay menu. MenuView fills its area with a padded, translucent black panel and stacks
 * one MenuButton per config through MenuItemContent, centered vertically. MenuButton is a
 * full-width, 44dp-high button with the tertiary study background and white text, and it runs the
 * given action when tapped.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.Button
import androidx.glance.ButtonDefaults
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.unit.ColorProvider

import com.mivirio.iknow.R
import colors.colorProvider

@Composable
fun MenuButton(title: String, action: () -> Unit, modifier: GlanceModifier = GlanceModifier) {
    Button(
        text = title,
        onClick = action,
        modifier = modifier.fillMaxWidth().height(44.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorProvider(LocalContext, R.color.background_study_tertiary),
            contentColor = ColorProvider(Color.White),
        )
    )
}

@Composable
fun MenuView(
    buttonConfigList: List<MenuButtonConfig>,
    modifier: GlanceModifier,
) {
    val backgroundModifier = modifier.fillMaxSize().padding(16.dp).background(Color.Black.copy(alpha = 0.6f))
    // A no-op click handler is attached to the panel below; remember keeps the same lambda across
    // recompositions.
    val onClick = remember<() -> Unit> { {} }

    Column(
        backgroundModifier.clickable(-1, onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The index and the list size are passed along so each item can decide whether a gap
        // follows it.
        buttonConfigList.forEachIndexed { index, config ->
            MenuItemContent(config = config, index = index, count = buttonConfigList.size)
        }
    }
}
