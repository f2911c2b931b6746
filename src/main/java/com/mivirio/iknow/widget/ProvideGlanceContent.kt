/*
 * Composable content for one widget instance: it reads the current Glance preferences and passes
 * them, with the context and glance id, to the widget's WidgetContent.
 */
package com.mivirio.iknow.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.currentState

class ProvideGlanceContent(
    private val widget: IknowAppWidget,
    private val context: Context,
    private val glanceId: GlanceId
) :
    @Composable
    () -> Unit {
    @Composable
    override fun invoke() {
        // These are the same preferences that AppWidgetUtils.persistStateAndUpdateWidget writes
        // for this glance id before it calls update.
        val prefs = currentState<Preferences>()
        widget.WidgetContent(context, glanceId, GlanceModifier, prefs)
    }
}
