/*
 * Saves the cleared state from clear(), then updates the widget.
 */
package com.mivirio.iknow.widget

internal suspend fun AppWidgetActions.resetState() {
    val resetState = clear()
    AppWidgetUtils.persistStateAndUpdateWidget(context, glanceId, resetState)
}
