/*
 * Plays the recall sound effect only when the screen's sound icon exists and is visible.
 */
package com.mivirio.iknow.view.screen

import android.view.View
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer

internal class SentenceTrainerRecallScreenViewPlayAudioAndRecallSoundOnEnded1(
    private val view: SentenceTrainerRecallScreen
) : () -> kotlin.Unit {
    override fun invoke() {
        // A null icon counts as GONE, so no sound plays.
        if ((view.soundIconView?.visibility ?: View.GONE) == View.VISIBLE)
        {
            SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.RECALL, true)
        }
    }
}
