package com.mivirio.iknow.media

import android.net.Uri
import androidx.media3.common.PlaybackParameters
import com.mivirio.iknow.CustomApplication
import com.mivirio.iknow.helper.AssetCacheHelper
import java.lang.ref.WeakReference
import util.StudyUtils

/**
 * Plays one item or sentence sound at a time through media3. A new sound stops the one playing.
 * The sound is read from the course's asset cache when it was downloaded, else from its URL.
 */
object AudioManager2 {
    /** The player of the sound playing now. */
    @JvmField
    var player: PlaybackListener? = null

    /** The sound (URL) playing now. */
    @JvmField
    var currentItem: String? = null

    /** The caller's callback of the sound playing now. */
    @JvmField
    var listener: PlaybackListener2? = null

    @JvmStatic
    val playerReference: WeakReference<PlaybackListener>?
        get() = player?.let { WeakReference(it) }

    @JvmStatic
    @JvmOverloads
    fun play(
        sound: String?,
        courseId: Int,
        rate: PlaybackRate? = StudyUtils.getPlaybackRate(),
        callback: PlaybackListener2? = null,
    ) = playWithVolume(courseId, sound, 1f, rate ?: StudyUtils.getPlaybackRate(), callback)

    /**
     * Stops what plays and plays [sound] of course [courseId] at [volume] and [rate]. A blank
     * sound only reports the end to [callback].
     */
    @JvmStatic
    fun playWithVolume(courseId: Int, sound: String?, volume: Float, rate: PlaybackRate, callback: PlaybackListener2?) {
        stopPlayback()
        if (sound.isNullOrBlank()) {
            callback?.onEnded()
            return
        }
        val cached = AssetCacheHelper.getFileForUrl(sound, courseId.toString())
        val uri = if (cached != null && cached.exists()) Uri.fromFile(cached) else Uri.parse(sound)
        val relay = Relay(callback)
        val playback = PlaybackListener(CustomApplication.INSTANCE, uri, relay)
        relay.owner = playback
        player = playback
        currentItem = sound
        listener = callback
        playback.player.volume = volume
        playback.player.playbackParameters = PlaybackParameters(rate.rate)
        playback.player.playWhenReady = true
        callback?.onPrepared()
    }

    /** Stops and releases the current player; its callback hears onStopped. */
    @JvmStatic
    fun stopPlayback() {
        val playback = player ?: return
        val callback = listener
        player = null
        currentItem = null
        listener = null
        playback.player.stop()
        playback.player.release()
        callback?.onStopped()
    }

    /** The listening service starts playing: item sounds give way to it. */
    @JvmStatic
    fun onPlay() {
        stopPlayback()
    }

    /** The listening service pauses: a sound of ours that still plays is paused too. */
    @JvmStatic
    fun onPause() {
        player?.player?.pause()
    }

    /** Passes the player's events on, releasing the player once it ended or failed. */
    private class Relay(val callback: PlaybackListener2?) : ImageLoader() {
        var owner: PlaybackListener? = null

        override fun onStarted() { callback?.onStarted() }
        override fun onPlayingChanged(isPlaying: Boolean, positionMs: Long) { callback?.onPlayingChanged(isPlaying, positionMs) }
        override fun onPaused() { callback?.onPaused() }

        override fun onEnded() {
            release()
            callback?.onEnded()
        }

        override fun onError(error: Exception) {
            release()
            callback?.onError(error)
        }

        private fun release() {
            val playback = owner ?: return
            if (player === playback) {
                player = null
                currentItem = null
                listener = null
            }
            playback.player.release()
        }
    }
}
