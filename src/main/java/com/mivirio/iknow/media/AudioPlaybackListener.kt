package com.mivirio.iknow.media

/**
 * Runs [onFinished] once the sound has ended or failed to play, so the caller goes on either way.
 */
class AudioPlaybackListener(val onFinished: () -> Unit, val kind: Int) : ImageLoader() {
    override fun onEnded() {
        onFinished()
    }

    override fun onError(error: Exception) {
        onFinished()
    }
}
