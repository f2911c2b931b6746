/*
 * Forwards to the actions' quizTimer call and suspends until it returns.
 */
package com.mivirio.iknow.widget

suspend fun runQuizTimer(actions: AppWidgetActions) {
    actions.quizTimer()
}
