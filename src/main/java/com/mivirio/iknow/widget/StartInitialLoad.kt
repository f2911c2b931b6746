/*
 * Forwards to the actions' initialLoad call and suspends until it returns.
 */
package com.mivirio.iknow.widget

suspend fun startInitialLoad(actions: AppWidgetActions) {
    actions.initialLoad()
}
