/*
 * Fills a Glance ColumnScope with a loading state. The message is looked up from a string resource
 * id through localString and drawn in white with horizontal padding. Below it sits a white
 * circular progress indicator spanning the column width. The text is emitted first so the message
 * appears above the spinner.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.appwidget.CircularProgressIndicator
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.unit.ColorProvider
import resources.localString

internal class LoadingViewColumn(
    private val messageId: Int,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        with(scope) {
            Text(
                text = localString(LocalContext, messageId),
                modifier = GlanceModifier.fillMaxWidth()
                    .padding(horizontal = 8.dp),
                style = TextStyles.defaultTextStyle.withColor(Color.White),
            )

            CircularProgressIndicator(
                modifier = GlanceModifier.fillMaxWidth(),
                color = ColorProvider(Color.White),
            )
        }
    }
}
