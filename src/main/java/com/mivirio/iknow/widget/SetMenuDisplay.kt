/*
 * Rewrites only the stored showMenu flag, keeping the rest of the UI state, then updates the
 * widget.
 */
package com.mivirio.iknow.widget

import com.mivirio.iknow.widget.model.UIStateCompanion

internal suspend fun AppWidgetActions.setMenuDisplay(show: Boolean) {
    AppWidgetUtils.persistStateAndUpdateWidget(context, glanceId) { UIStateCompanion.loadState(it).copy(showMenu = show).save(it) }
}
