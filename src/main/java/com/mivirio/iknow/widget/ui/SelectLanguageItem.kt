/*
 * Draws one study language as a full-width button labelled with that language's display name,
 * followed by a gap, for use inside a column.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.Button
import androidx.glance.ButtonDefaults
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.wrapContentHeight

import colors.colorProvider
import com.mivirio.iknow.R
import language.Language

@Composable
fun ColumnScope.SelectLanguageItem(
    languageCode: String,
    onLanguageClick: (String) -> Unit,
) {
    Button(
        text = Language(languageCode).displayName(),
        onClick = { onLanguageClick(languageCode) },
        modifier = GlanceModifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(8.dp),
        style = TextStyles.defaultTextStyle.centered(),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorProvider(LocalContext, R.color.background_study_secondary),
            contentColor = colorProvider(LocalContext, R.color.white),
        ),
    )
    // This gap adds to the button's 8 dp padding on every side, so two items in a row are 8 + 8 +
    // 8 = 24 dp apart.
    Spacer(GlanceModifier.height(8.dp))
}
