/*
 * Hands AppWidgetUtils a block that saves a newly built default UIState into the preferences it
 * receives, the same reset that clear performs.
 */
package com.mivirio.iknow.widget

import android.content.Context
import androidx.glance.GlanceId
import com.mivirio.iknow.widget.model.UIState

suspend fun persistWidgetState(context: Context, id: GlanceId) {
    AppWidgetUtils.persistStateAndUpdateWidget(context, id) {
        UIState().save(it)
    }
}
