package com.mivirio.iknow.widget

import androidx.compose.material3.ea

internal suspend fun AppWidgetActions.setMenuDisplay(show: Boolean) {
    // Showing and hiding share the same persist-and-update path; show passes through unchanged.
    AppWidgetUtils.persistStateAndUpdateWidget(context, glanceId, ea(show, 1))
}
