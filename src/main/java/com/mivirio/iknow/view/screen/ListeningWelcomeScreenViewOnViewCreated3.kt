package com.mivirio.iknow.view.screen

import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.view.ToggleBarButton
import util.StudyUtils

private class ListeningWelcomeScreenViewOnViewCreated3(private val view: ListeningWelcomeScreenView)
    : (ToggleBarButton) -> Unit {
    override fun invoke(it: ToggleBarButton) {
        SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.CLICK, true)
        // This saves the rate's label, not the button key. parsePlaybackRate maps the key first.
        StudyPreference.listeningPlaybackRate.set(StudyUtils.parsePlaybackRate(it.label).label)
    }
}
