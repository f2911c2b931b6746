/*
 * Passes the value 2000 to the actions' timed next-quiz call and suspends until it returns.
 */
package com.mivirio.iknow.widget

suspend fun nextQuizAfter2000Ms(actions: AppWidgetActions) {
    actions.nextQuizOnTimer(2000)
}
