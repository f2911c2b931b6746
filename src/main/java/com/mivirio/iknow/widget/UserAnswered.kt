/*
 * Saves the state update that submitAnswer builds from the answer and its result type, then
 * updates the widget.
 */
package com.mivirio.iknow.widget

import com.mivirio.iknow.model.ext.StudyItemResult

internal suspend fun AppWidgetActions.userAnswered(answer: String, resultType: StudyItemResult.ResultType) {
    val answerSettingFunc = submitAnswer(answer, resultType)
    AppWidgetUtils.persistStateAndUpdateWidget(context, glanceId, answerSettingFunc)
}
