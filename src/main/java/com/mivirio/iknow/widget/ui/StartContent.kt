/*
 * Shows a single start button that calls the supplied onStart callback when tapped. Its label
 * comes from the localized start string, and its colours, white text on the app's orange, are
 * resolved through the current context.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.Button
import androidx.glance.ButtonDefaults
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import com.mivirio.iknow.R
import colors.colorProvider
import resources.localString

class StartContent(private val onStart: () -> Unit) {
    @Composable
    operator fun ColumnScope.invoke() {
        Button(
            text = localString(LocalContext, R.string.nav_button_start),
            onClick = { onStart() },
            modifier = GlanceModifier
                .width(180.dp)
                .height(80.dp)
                .padding(8.dp),
            style = TextStyles.defaultTextStyle.centered(),
            colors = ButtonDefaults.buttonColors(
                contentColor = colorProvider(LocalContext, R.color.white),
                backgroundColor = colorProvider(LocalContext, R.color.app_orange),
            ),
        )
    }
}
