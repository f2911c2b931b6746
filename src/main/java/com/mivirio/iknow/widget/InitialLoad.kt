/*
 * Picks the widget's first state from the loaded user and the session, then saves that state and
 * updates the widget through AppWidgetUtils.
 */
package com.mivirio.iknow.widget

import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.widget.model.WidgetStateUpdater

internal suspend fun AppWidgetActions.initialLoad() {
    val user = WidgetStateUpdater.loadUser()
    // Branches are tried in order, so a user without needsRefresh gets the loading state before
    // login or trial status is checked.
    when {

        user.needsRefresh.not() -> {
            val nonStudyState = loading()
            AppWidgetUtils.persistStateAndUpdateWidget(context, glanceId, nonStudyState)
        }

        SessionManager.isLoggedIn.not() -> {
            val loggedOutState = noUser()
            AppWidgetUtils.persistStateAndUpdateWidget(context, glanceId, loggedOutState)
        }

        SessionManager.isTrial -> {
            val freeTrialState = trialUser()
            AppWidgetUtils.persistStateAndUpdateWidget(context, glanceId, freeTrialState)
        }

        else -> {
            // Study languages are loaded only here, for logged-in non-trial users, and passed to
            // start.
            val studyLanguages = WidgetStateUpdater.loadStudyLanguages()
            AppWidgetUtils.persistStateAndUpdateWidget(context, glanceId, start(studyLanguages))
        }

    }
}
