/*
 * Asks Glance to redraw every placed IknowAppWidget instance, using the application context.
 */
package com.mivirio.iknow.manager

import androidx.glance.appwidget.updateAll
import app.AppContext
import com.mivirio.iknow.widget.IknowAppWidget

internal suspend fun updateWidgetsOnLogout() {
    IknowAppWidget().updateAll(AppContext.getApplication())
}
