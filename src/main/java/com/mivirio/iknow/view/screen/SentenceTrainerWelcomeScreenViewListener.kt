/*
 * Handles a toggle-bar tap on the sentence trainer welcome screen. It plays a click, stores the
 * tapped button's numeric value as the sentence trainer's item count, and then launches the study
 * activity from the screen's activity.
 */
package com.mivirio.iknow.view.screen

import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.media.SoundEffectPlayer
import com.mivirio.iknow.media.SoundEffects
import app.prefs.AppPreferences
import com.mivirio.iknow.view.ToggleBarButton

internal class SentenceTrainerWelcomeScreenViewListener(
    private val view: SentenceTrainerWelcomeScreenView
) : (ToggleBarButton) -> Unit {
    override fun invoke(button: ToggleBarButton) {
        SoundEffects.play(SoundEffectPlayer.SoundEffect.CLICK, true)
        // The button value is read as an Int item count, despite the variable name.
        val type = button.value.toInt()
        AppPreferences.setItemCount(StudyMode.SENTENCE_TRAINER, type)
        StudyActivity.start(view.activity)
    }
}
