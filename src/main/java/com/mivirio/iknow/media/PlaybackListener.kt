/*
 * Wraps an ExoPlayer that is built, given its media item and prepared as soon as this object is
 * constructed. Player state changes and errors are translated into calls on a PlaybackListener2
 * callback.
 */
package com.mivirio.iknow.media

import android.app.Application
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

class PlaybackListener(application: Application, uri: Uri, val callback: PlaybackListener2) : Player.Listener {
    val player: ExoPlayer = ExoPlayer.Builder(application).build().apply {
        setMediaItem(MediaItem.fromUri(uri))
        addListener(this@PlaybackListener)
        prepare()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> callback.onStarted()
            // Reports whether play is wanted, plus the duration divided by playback speed; for
            // example, 10000 ms at speed 2.0 reports 5000.
            Player.STATE_READY     -> callback.onPlayingChanged(player.playWhenReady, (player.duration / player.playbackParameters.speed).toLong())
            Player.STATE_IDLE      -> callback.onPaused()
            Player.STATE_ENDED     -> {
                // Stopping and rewinding to 0 before onEnded means a later play starts from the
                // beginning.
                player.stop()
                player.seekTo(0)
                callback.onEnded()
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        callback.onError(error)
    }
}
