package com.mivirio.iknow.view.screen

import com.mivirio.iknow.R
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.media.ImageLoader
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer

/**Playback listener whose [kind] selects the behaviour: kinds 0 and 1 play the
 * recall sound effect when playback ends, kinds 2 and 3 show a toast on error.*/
internal class RecallSoundListener(val kind:Int): ImageLoader() {
    /**
     * This constructor always uses kind 0, so the recall sound plays when playback ends.
     */
    internal constructor(screen: RecallScreen):this(0)

    override fun onError(error: Exception) {
        when(kind){
            // Kinds 0 and 1 fall back to the parent's error handling.
            2,3 -> Toaster.showShortResource(R.string.toast_sound_unavailable)
            else -> super.onError(error)
        }
    }
    override fun onEnded() {
        when(kind){
            // Kinds 2 and 3 do nothing when playback ends.
            0,1 -> SoundEffectManager.playSoundEffect(SoundEffectPlayer.SoundEffect.RECALL, true)
        }
    }

}
