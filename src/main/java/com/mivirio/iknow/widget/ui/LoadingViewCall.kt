/*
 * Wraps LoadingView for a message resource id as a composable function object.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composable

internal class LoadingViewCall(
    private val messageId: Int,
) : @Composable ()->Unit {
    @Composable
    override fun invoke() {
        LoadingView(messageId = messageId)
    }
}
