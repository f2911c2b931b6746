/*
 * Saves the chosen language into the widget's Glance state first, then loads quiz data for that
 * mode and language.
 */
package com.mivirio.iknow.widget

import androidx.glance.appwidget.state.updateAppWidgetState
import com.mivirio.iknow.common.StudyMode

internal suspend fun AppWidgetActions.loadQuizData(studyMode: StudyMode, language: String) {
    // save the language into state
    updateAppWidgetState(context, glanceId, languagePreferenceUpdate(language))
    loadData(studyMode = studyMode, language = language)
}
