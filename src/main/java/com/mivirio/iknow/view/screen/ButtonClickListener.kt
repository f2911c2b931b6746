/*
 * Handles clicks on SentenceBuilderScreen buttons. Kind 1 plays the sentence's sound at the user's
 * playback rate and reports to the host's eventRouter; kind 0 and every other kind pass the
 * clicked view to host.onWordTapped.
 */
package com.mivirio.iknow.view.screen

import android.view.View
import com.mivirio.iknow.media.AudioManager2
import util.StudyUtils

internal class ButtonClickListener(
    /** Kind of buttons this callback is called from (1 = play the sentence audio, otherwise word tap). */
    val kind: Int,
    val host: SentenceBuilderScreen
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> host.onWordTapped(v)
            1 -> {
                val sound = host.sentence.sound
                // A sentence with no sound makes the play click do nothing.
                if (sound != null) {
                    AudioManager2.play(
                        sound,
                        host.sentence.courseId,
                        StudyUtils.getPlaybackRate(),
                        host.eventRouter
                    )
                }
            }
            else -> host.onWordTapped(v)
        }
    }
}
