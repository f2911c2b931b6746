package com.mivirio.iknow.view.screen

import com.mivirio.iknow.media.AudioPlayer
import com.mivirio.iknow.utils.Feedback
import com.mivirio.iknow.preference.StudyPreference
import util.StudyUtils

/**
 * Haptic feedback only fires when enabled in settings; the sentence sound plays either way, with
 * an empty string when it has none.
 */
internal class SentenceTrainerSpellScreenViewListener(private val view: SentenceTrainerSpellScreenView) :
    () -> Unit {
    override fun invoke() {
        if (StudyPreference.enableQuizFeedback.value) {
            Feedback.vibrate(view.requireContext())
        }
        AudioPlayer.play(
            view.sentence.sound ?: "",
            view.sentence.courseId,
            StudyUtils.getPlaybackRate(),
            8
        )
    }
}
