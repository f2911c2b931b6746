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
    // onStart runs as the content of a full-size centered column, so whatever it emits is
    // centered.
    Column(
        modifier = modifier
            .fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) { onStart() }
}
