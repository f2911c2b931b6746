/*
 * Turns playback callbacks for one listening item into StatusEvent posts on the default EventBus,
 * and the item's isShadowing flag picks shadow or audio event types. After an end or an error it
 * schedules a ListeningRunnable on the service's handler. A stop is handed straight to the
 * service.
 */
package com.mivirio.iknow.service

import com.mivirio.iknow.R
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.media.ImageLoader
import com.mivirio.iknow.service.ListeningService.StatusEvent
import com.mivirio.iknow.service.ListeningService.StatusEvent.Type
import listening.ListeningItem
import listening.ListeningRunnable
import de.greenrobot.event.EventBus

class AudioStatusListener(
        val request: ListeningItem,
        val service: ListeningService
) : ImageLoader() {

    override fun onPlayingChanged(playing: Boolean, position: Long) {
        if (playing) {
            // The event carries the time left to play, at the playback speed.
            val remaining = AudioManager2.player?.player?.let {
                ((it.duration - position) / it.playbackParameters.speed).toLong()
            } ?: 0L
            EventBus.getDefault().post(StatusEvent(if (request.isShadowing)
                Type.SHADOW_START else Type.AUDIO_START, request,
                    remaining))
        }
    }

    override fun onPrepared() {
        EventBus.getDefault().post(StatusEvent(Type.AUDIO_DOWNLOADING, request, 0))
    }

    override fun onError(error: Exception) {
        EventBus.getDefault().post(StatusEvent(Type.AUDIO_ERROR, request, 0))
        Toaster.showShortResource(R.string.toast_sound_unavailable)
        // The follow-up waits 2000 ms after an error, compared with 700 ms after a normal end.
        service.handler.postDelayed(ListeningRunnable(service, 1), 2000L)
    }

    override fun onStopped() {
        service.handlePlaybackStopped()
    }

    override fun onEnded() {
        EventBus.getDefault().post(StatusEvent(if (request.isShadowing)
            Type.SHADOW_END else Type.AUDIO_END, request, 0))
        service.handler.postDelayed(ListeningRunnable(service, 0), 700L)
    }
}
