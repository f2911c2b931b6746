/*
 * Passes the value 1200 to the actions' timed next-quiz call and suspends until it returns.
 */
package com.mivirio.iknow.widget

suspend fun nextQuizAfter1200Ms(actions: AppWidgetActions) {
    actions.nextQuizOnTimer(1200)
}
