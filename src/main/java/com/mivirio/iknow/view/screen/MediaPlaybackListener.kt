/*
 * Playback callback for sentence media. It forwards each playback position to positionCallback. On
 * error it resets the sentence pager's animation state and refreshes the study screen.
 */
package com.mivirio.iknow.view.screen

import androidx.compose.foundation.o
import com.mivirio.iknow.media.ImageLoader

class MediaPlaybackListener(
    val positionCallback: o,
    val adapter: SentencePagerAdapter,
    val screen: ScreenContainer,
) : ImageLoader() {
    override fun onPlayingChanged(isPlaying: Boolean, position: Long) {
        positionCallback(position)
    }

    /**
     * Unlike finishIfComplete, this reset does not check animating first, so an error always
     * clears the sequence and shows the controls.
     */
    override fun onError(e: Exception) {
        adapter.run {
            animationSequence.reset()
            setControlsVisible(true)
            animating = false
            animationDone = true
            onFinished = null
            views = null
            screen.studyActivity.updateScreen()
        }
    }
}
