package com.mivirio.iknow.view.screen

import android.view.View
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.model.CourseItem
import listener.BaseClickListener
import util.StudyUtils

/**
 * Click listener that plays a sound. The details needed to play the sound are
 * inferred from data contained by the source object.
 */
class SoundClickListener(
    val source: Any,
    val type: Int
) : BaseClickListener() {

    override fun onClick(v: View) {
        // Type 0 expects a CourseItem source. Any other type expects a
        // SentenceTrainerRecallScreen. A mismatched source throws ClassCastException.
        when (type) {
            0 -> {
                source as CourseItem
                AudioManager2.play(
                    source.sound ?: "",
                    source.courseId
                )
            }
            else -> {
                source as SentenceTrainerRecallScreen
                // Only these screen modes play the sentence audio on click
                when (source.sessionManager.currentQuiz.ordinal) {
                    // Matched by ordinal, so reordering that enum changes which modes play.
                    17, 18, 20 -> {
                        val sound = source.sentence.sound
                        // With no sentence sound, the click does nothing.
                        if (sound != null) {
                            AudioManager2.play(
                                sound,
                                source.sentence.courseId,
                                StudyUtils.getPlaybackRate()
                            )
                        }
                    }
                    else -> { }
                }
            }
        }
    }
}
