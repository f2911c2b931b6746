/*
 * Applies an item-count toggle for listening. The parsed label is always stored under the
 * LISTENING mode, whatever the view's current mode, and then the study reloads.
 */
package com.mivirio.iknow.view.screen

import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import app.prefs.AppPreferences
import com.mivirio.iknow.view.ToggleBarButton

private class ListeningWelcomeScreenViewOnViewCreated1(private val view: ListeningWelcomeScreenView)
    : (ToggleBarButton) -> Unit {
    override fun invoke(it: ToggleBarButton) {
        SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.CLICK, true)
        // A non-numeric label throws here, so nothing is stored or reloaded.
        val newValue = it.label.toInt()
        AppPreferences.setItemCount(StudyMode.LISTENING, newValue)
        view.activity.reloadStudy()
    }
}
