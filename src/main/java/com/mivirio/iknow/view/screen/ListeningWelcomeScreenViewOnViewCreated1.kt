package com.mivirio.iknow.view.screen

import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.media.SoundEffectPlayer
import app.prefs.AppPreferences
import com.mivirio.iknow.view.ToggleBarButton

private class ListeningWelcomeScreenViewOnViewCreated1(private val view: ListeningWelcomeScreenView)
    : (ToggleBarButton) -> Unit {
    override fun invoke(it: ToggleBarButton) {
        SoundEffectPlayer.play(SoundEffectPlayer.SoundEffect.CLICK, musicMode = true)
        // toInt() throws NumberFormatException on a non-numeric value.
        val newValue = it.value.toInt()
        // Always saved under LISTENING, whatever the view's mode.
        AppPreferences.setItemCount(StudyMode.LISTENING, newValue)
        StudyActivity.restartStudy(view.activity)
    }
}
