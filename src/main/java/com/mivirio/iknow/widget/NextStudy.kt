/*
 * Saves the state update that selectLanguage returns for these actions, then updates the widget.
 */
package com.mivirio.iknow.widget

import kotlinx.coroutines.CoroutineScope

internal suspend fun AppWidgetActions.nextStudy(scope: CoroutineScope) {
    val updater = selectLanguage(this)
    AppWidgetUtils.persistStateAndUpdateWidget(context, glanceId, updater)
}
