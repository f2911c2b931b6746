package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize

@Composable
fun StartView(
    modifier: GlanceModifier = GlanceModifier,
    onStart: () -> Unit,
) {
    // The start button calls onStart when pressed, centered in a full-size column.
    Column(
        modifier = modifier
            .fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) { with(StartContent(onStart)) { invoke() } }
}
