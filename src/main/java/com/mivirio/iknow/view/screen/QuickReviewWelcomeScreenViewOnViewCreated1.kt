/*
 * Saves a quiz-type choice on the quick-review welcome screen. The raw button label is stored
 * under a mode-specific key for rapid choice or self assessment, and the study reloads after every
 * tap.
 */
package com.mivirio.iknow.view.screen

import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import app.prefs.AppPreferences
import com.mivirio.iknow.view.ToggleBarButton

private class QuickReviewWelcomeScreenViewOnViewCreated1(private val view: QuickReviewWelcomeScreenView)
    : (ToggleBarButton) -> Unit {
    override fun invoke(it: ToggleBarButton) {
        SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.CLICK, true)
        val newValue = it.label
        // Any other mode stores nothing, yet the click still plays and the study still reloads.
        when (view.currentMode())
        {
            // Both keys are written to the same preferences file, AppPreferences.PREFERENCES_NAME.
            StudyMode.RAPID_CHOICE -> AppPreferences.putString("preference_rapid_choice_quiz_type",
                newValue, AppPreferences.PREFERENCES_NAME)
            StudyMode.SELF_ASSESSMENT -> AppPreferences.putString("preference_self_assessment_quiz_type",
                newValue, AppPreferences.PREFERENCES_NAME)
            else -> {}
        }
        view.studyActivity.reloadStudy()
    }
}
