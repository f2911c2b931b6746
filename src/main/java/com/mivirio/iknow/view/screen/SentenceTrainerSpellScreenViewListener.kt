/*
 * Gives haptic and audio feedback for the spell screen. When invoked with no arguments, it
 * vibrates briefly if quiz feedback is enabled, then plays the current sentence's sound at the
 * study playback rate.
 */
package com.mivirio.iknow.view.screen

import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.utils.AppUtils
import com.mivirio.iknow.preference.StudyPreference
import util.StudyUtils

internal class SentenceTrainerSpellScreenViewListener(private val view: SentenceTrainerSpellScreen) :
    () -> Unit {
    override fun invoke() {
        // The preference value is cast with `as Boolean`, so any non-Boolean value throws instead
        // of being treated as false.
        if (StudyPreference.enableQuizFeedback.value as Boolean) {
            AppUtils.vibrateShort()
        }
        // A null sound is passed as an empty string, so playback is still requested.
        AudioManager2.play(
            view.sentence.sound ?: "",
            view.sentence.courseId,
            StudyUtils.getPlaybackRate()
        )
    }
}
