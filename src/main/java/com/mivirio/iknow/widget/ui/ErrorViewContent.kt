/*
 * Draws an error message and a refresh button as column content. An instance is itself a
 * composable function of ColumnScope, so it can be passed wherever column content is expected.
 * Both texts are resolved from string resources through the current Glance context during
 * composition.
 */
package com.mivirio.iknow.widget.ui

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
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
import androidx.glance.text.Text
import androidx.glance.unit.ColorProvider
import com.mivirio.iknow.R
import colors.colorProvider

class ErrorViewContent(
    @StringRes val messageId: Int,
    val onRefresh: () -> Unit,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(
        scope: ColumnScope,
    ) {
        // Error message
        val messageModifier = GlanceModifier.fillMaxWidth().wrapContentHeight().padding(horizontal = 8.dp)
        // messageId must name an existing string resource; otherwise getString throws during
        // composition.
        val message = LocalContext.current.getString(messageId)
        val baseStyle = TextStyles.defaultTextStyle
        Text(
            text = message,
            modifier = messageModifier,
            style = baseStyle.centered().withColor(Color.White),
        )
        // The scope is used only here: defaultWeight lets the spacer take up the leftover height,
        // which pushes the button toward the bottom of the column.
        Spacer(with(scope) { GlanceModifier.height(8.dp).defaultWeight() })

        // Refresh button
        val buttonModifier = GlanceModifier.fillMaxWidth().wrapContentHeight()
        val buttonText = LocalContext.current.getString(R.string.button_refresh)
        val buttonStyle = baseStyle.centered().withColor(Color.White)
        val colors = ButtonDefaults.buttonColors(
            backgroundColor = colorProvider(LocalContext, R.color.background_study_secondary),
            contentColor = ColorProvider(Color.White),
        )
        // Keyed on onRefresh, the click lambda stays the same across recompositions until a
        // different onRefresh is passed in.
        val onClick = remember(onRefresh) { { onRefresh() } }
        Button(
            text = buttonText,
            onClick = onClick,
            modifier = buttonModifier,
            style = buttonStyle,
            colors = colors,
        )
    }
}
