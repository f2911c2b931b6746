package study

import animation.AnimationListener
import animation.AnimationStep
import androidx.documentfile.provider.a_2
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.view.screen.ItemStudyScreen

/**
 * Listener of an item screen's intro animation, from the first step ([firstStep]) to the last
 * ([lastStep]); kind picks the screen. Kind 3 (ItemStudyScreen): the item's sound plays as the cue
 * fades in (the cue stays for the sound's length), and once the last step has ended the study
 * actions show.
 */
class StudySession(
    val screen: Any,
    val lastStep: AnimationStep,
    val firstStep: AnimationStep,
    val kind: Int,
) : AnimationListener {
    override fun onStart() {
        when (kind) {
            3 -> {
                val itemScreen = screen as ItemStudyScreen
                if (StudyPreference.autoPlayContentAudio.value as Boolean) {
                    a_2.E(itemScreen, itemScreen.getRetrievable(0), 6)
                }
            }
        }
    }

    override fun onEnd() {
        when (kind) {
            3 -> (screen as ItemStudyScreen).showStudyActions()
        }
    }
}
