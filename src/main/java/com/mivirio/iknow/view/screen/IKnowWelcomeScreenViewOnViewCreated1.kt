package com.mivirio.iknow.view.screen

import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.media.SoundEffectPlayer
import app.prefs.AppPreferences
import com.mivirio.iknow.view.ToggleBarButton

private class IKnowWelcomeScreenViewOnViewCreated1(private val view: IKnowWelcomeScreenView)
    : (ToggleBarButton) -> Unit {
    override fun invoke(it: ToggleBarButton) {
        SoundEffectPlayer.play(SoundEffectPlayer.SoundEffect.CLICK, musicMode = true)
        // toInt() throws NumberFormatException on a non-numeric button value.
        val newValue = it.value.toInt()
        AppPreferences.setItemCount(view.currentMode(), newValue)
        // The size is saved before the study restarts.
        StudyActivity.restartStudy(view.activity)
    }
}
