/*
 * Turns a numeric action id from the widget into a call on AppWidgetActions, launched in that
 * object's coroutine scope so invoke returns before the work finishes. Ids 0 and 2 both reset the
 * state, 1 moves to the next study, and any other id hides the menu.
 */
package com.mivirio.iknow.widget

import kotlinx.coroutines.launch

class AppWidgetActionRunner(private val actions: AppWidgetActions, private val actionId: Int) :
    () -> Unit {
    override fun invoke() {
        when (actionId) {
            0 -> actions.coroutineScope.launch {
                actions.resetState()
            }
            2 -> actions.coroutineScope.launch {
                actions.resetState()
            }
            1 -> actions.coroutineScope.launch {
                actions.nextStudy()
            }
            else -> actions.coroutineScope.launch {
                actions.setMenuDisplay(false)
            }
        }
    }
}
