package com.mivirio.iknow.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import com.mivirio.iknow.R

/**
 * Base dialog layout
 *
 * @param title String option title to use for this dialog.
 * If provided, this will be displayed above the content, centered
 * @param content Composable that will be lined up within the dialog
 */
@Composable
internal fun BaseDialogContent(title: String?, content: @Composable () -> Unit) {
    // A present title sits above the padded content box.
    Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
        // A null title adds nothing, so the content starts at the top.
        title?.let { titleText ->
            Text(text = titleText,
                    modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = dimensionResource(R.dimen.double_spacing)),
                    textAlign = TextAlign.Center)
        }
        // Content gets double spacing on every side, while the title gets it only on top and spans
        // the full width, centered.
        Box(modifier = Modifier.padding(dimensionResource(R.dimen.double_spacing)),
                contentAlignment = Alignment.TopStart) {
            content()
        }
    }
}
