package com.mivirio.iknow.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.state.updateAppWidgetState

object AppWidgetUtils {

    /**
     * Saves the new state before re-rendering, so the redraw reads the updated preferences.
     */
    suspend fun persistStateAndUpdateWidget(
        context: Context, glanceId: GlanceId,
        updateState: (WidgetPreferences) -> (WidgetPreferences)
    ) {
        updateAppWidgetState(context, glanceId) {
            // The stored state must be a WidgetPreferences, or this cast throws.
            updateState(it as WidgetPreferences)
        }

        IknowAppWidget().update(context, glanceId)
    }
}
