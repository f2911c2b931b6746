package com.mivirio.iknow.dialog

import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Base dialog card
 *
 * @param modifier [Modifier] for defining the dimensions of the dialog
 * @param title Dialog title, if present
 * @param content Dialog content
 */
@Composable
internal fun BaseDialogCard(
        modifier: Modifier,
        title: String?,
        content: @Composable () -> Unit) {
    // Height wrapping is appended after the caller's modifier, so the card's height follows its
    // content.
    Card(
            modifier = modifier.wrapContentHeight(),
            shape = RoundedCornerShape(16.dp)) {
        BaseDialogContent(title, content)
    }

}
