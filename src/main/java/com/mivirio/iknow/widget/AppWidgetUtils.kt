/*
 * Writes a widget's Glance preferences state and then redraws it, so the stored state and what the
 * widget shows stay in step.
 */
package com.mivirio.iknow.widget

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.glance.GlanceId
import androidx.glance.appwidget.state.updateAppWidgetState

object AppWidgetUtils {

    suspend fun persistStateAndUpdateWidget(
        context: Context, glanceId: GlanceId,
        updateState: (MutablePreferences) -> Unit
    ) {
        // The write has to finish before update is called, so the redraw reads the new values.
        updateAppWidgetState(context, glanceId) {
            updateState(it)
        }

        IknowAppWidget().update(context, glanceId)
    }
}
