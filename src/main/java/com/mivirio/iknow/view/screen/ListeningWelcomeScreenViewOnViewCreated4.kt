/*
 * After a click sound, stores the toggle's label, parsed as an integer, as the listening item play
 * count. Unlike the count toggles, it does not reload the study.
 */
package com.mivirio.iknow.view.screen

import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.view.ToggleBarButton

private class ListeningWelcomeScreenViewOnViewCreated4(private val view: ListeningWelcomeScreenView)
    : (ToggleBarButton) -> Unit {
    override fun invoke(it: ToggleBarButton) {
        SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.CLICK, true)
        StudyPreference.listeningItemPlayCount.set(it.label.toInt())
    }
}
