/*
 * Handles a study event on a mode-aware screen by recording listening-mode use in preferences,
 * then finishing the session and moving on.
 */
package com.mivirio.iknow.activity

import com.mivirio.iknow.common.ModeAwareScreen
import com.mivirio.iknow.common.StudyEvent
import app.prefs.AppPreferences
import com.mivirio.iknow.view.screen.ListeningScreenView

class StudyActivityOnCreate2(val activity: StudyActivity) : (StudyEvent) -> Unit {
    override fun invoke(event: StudyEvent) {
        (activity.currentScreenView as? ModeAwareScreen)?.let { view ->
            val listeningView = view as ListeningScreenView
            // The flag is written before the session is finished and the next screen shown.
            AppPreferences.putBoolean(
                    "already_used_listening_mode_in_session", AppPreferences.PREFERENCES_NAME, true)
            listeningView.studyActivity.run {
                finishSession()
                showNext()
            }
        }
    }
}
