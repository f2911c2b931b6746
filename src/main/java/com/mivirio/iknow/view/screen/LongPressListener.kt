/*
 * Handles long presses for three kinds of target chosen by mode: an item screen, a pager screen or
 * a single sentence. Each path acts only when the slow-sound trigger reads "long_press". The
 * boolean it returns tells the view whether the long press was consumed.
 */
package com.mivirio.iknow.view.screen

import adapter.SentencePagerAdapter
import android.view.View
import androidx.documentfile.provider.a_2
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.preference.StudyPreference
import util.StudyUtils

// mode: 0 = item screen, 1 = pager screen, 2 = single sentence
class LongPressListener : View.OnLongClickListener {
    val mode: Int
    /**
     * Holds either the screen or the Sentence, and onLongClick casts it by mode, so mode and
     * target type must agree or the cast throws.
     */
    val target: Any

    constructor(screen: StudyContentScreen, mode: Int) {
        this.mode = mode
        target = screen
    }

    constructor(pagerAdapter: SentencePagerAdapter, item: Sentence) {
        mode = 2
        target = item
    }

    override fun onLongClick(v: View): Boolean {
        var handled = false
        when (mode) {
            0 -> {
                // Mode 0 needs the StudyContentScreen given to the constructor to be a
                // BaseItemScreenView.
                val screen = target as BaseItemScreenView
                if (a_2.b() == "long_press") {
                    val retrievable = screen.getRetrievable(0)
                    a_2.F(screen, retrievable, StudyUtils.slowPlaybackRate)
                    handled = true
                }
            }
            1 -> {
                val screen = target as ScreenContainer
                screen.refreshItems()
                if (a_2.b() == "long_press") {
                    val retrievable = screen.getContentForPosition(0)
                    a_2.F(screen, retrievable, StudyUtils.slowPlaybackRate)
                    handled = true
                }
            }
            else -> {
                val item = target as Sentence
                val trigger = StudyPreference.slowSoundTrigger.value as String
                if (trigger == "long_press") {
                    val slowRate = StudyUtils.slowPlaybackRate
                    // Stops any current playback first, then plays the sentence's sound at the
                    // slow rate; a null sound is passed as an empty string.
                    AudioManager2.stopPlayback()
                    AudioManager2.play(item.sound ?: "", item.courseId, slowRate)
                    handled = true
                }
            }
        }
        // True keeps the view from also performing a click when the press is released, so the
        // click listener does not fire as well.
        return handled
    }
}
