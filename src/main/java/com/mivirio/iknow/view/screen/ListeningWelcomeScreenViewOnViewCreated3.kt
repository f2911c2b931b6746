package com.mivirio.iknow.view.screen

import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.view.ToggleBarButton
import playback.PlaybackSpeeds

private class ListeningWelcomeScreenViewOnViewCreated3(private val view: ListeningWelcomeScreenView)
    : (ToggleBarButton) -> Unit {
    override fun invoke(it: ToggleBarButton) {
        SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.CLICK, true)
        // This saves the speed's id, not the button key. fromKey maps the key first.
        StudyPreference.listeningPlaybackRate.set(PlaybackSpeeds.fromKey(it.label).id())
    }
}
