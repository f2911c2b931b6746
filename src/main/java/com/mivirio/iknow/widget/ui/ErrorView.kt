/*
 * Wraps the error content in a Glance column that uses the caller's modifier, passing onRetry
 * through as the refresh action.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.layout.Column

@Composable
fun ErrorView(messageId: Int, onRetry: () -> Unit, modifier: GlanceModifier) {
    Column(
        modifier = modifier,
        content = { ErrorViewContent(messageId = messageId, onRefresh = onRetry)(this) }
    )
}
