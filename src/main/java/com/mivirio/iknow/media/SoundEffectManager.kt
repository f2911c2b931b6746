/*
 * Plays short sound effects through one lazily created SoundPool shared across the app, but only
 * while the study preference enables them. Each SoundEffect keeps its own sound id and stream id.
 * playSoundEffect loads a sound on first use and records its stream. stopAllSounds uses those
 * stream ids to stop and clear each effect that is playing.
 */
package com.mivirio.iknow.media

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.SystemClock
import app.prefs.AppPreferences
import com.mivirio.iknow.preference.StudyPreference
import app.AppContext

object SoundEffectManager {
    @JvmField
    var soundPool: SoundPool? = null

    /**
     * Read once when the object initializes, defaulting to 0.5; the same value is used for the
     * left and right channels.
     */
    val effectVolume: Float = AppPreferences.getPreferences(AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME).getFloat("effect_volume_multiplier", 0.5f)

    /**
     * Creates the pool on the first call, with at most two simultaneous streams on the music
     * stream type, and then returns the stored instance.
     */
    fun getSoundPool(): SoundPool = soundPool ?: run {

        val attr = AudioAttributes.Builder()
            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
            .build()
        SoundPool.Builder()
            .setMaxStreams(2).setAudioAttributes(attr)
            .build().also {
                soundPool = it
            }
    }

    fun playSoundEffect(soundEffect: SoundEffectPlayer.SoundEffect, retry: Boolean) {
        if(StudyPreference.enableSoundEffects.value) {
            // A sound id of 0 means the sound is not loaded yet; SoundPool.load itself returns 0
            // on failure.
            if(soundEffect.soundId() == 0) {
                var id = getSoundPool().load(AppContext.getContext(), soundEffect.resourceId(), 1)
                if(id == 0) {
                    // Failed to load
                    soundEffect.clearSoundId()
                    return
                } else {
                    // Was not initially loaded, ensure we load before playing.
                    soundEffect.setSoundId(id)
                }
            }
            // play returns 0 when it fails, such as when a just-loaded sound is not ready yet.
            // With retry set, the calling thread sleeps 500 ms and tries once more with retry
            // false, so there are at most two attempts.
            val streamId = getSoundPool().play(soundEffect.soundId(), effectVolume, effectVolume, 1, 0, 1f)
            if(streamId != 0) {
                soundEffect.setStreamId(streamId)
            } else if(retry) {
                SystemClock.sleep(500)
                playSoundEffect(soundEffect, false)
            }
        }
    }

    fun stopAllSounds() {
        for(effect in SoundEffectPlayer.SoundEffect.values()) {
            if(effect.streamId() != 0 && effect.isPlaying()) {
                getSoundPool().stop(effect.streamId())
                effect.clearStreamId()
            }
        }
    }
}
