package study

import animation.AnimationListener
import animation.AnimationStep
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.view.screen.ItemStudyScreen

/**
 * Hears the intro queue of [screen]: the cue's audio plays as [cueStep] starts, and once
 * [actionStep], the last step, has ended the study actions are shown.
 */
class StudySession(
    private val screen: ItemStudyScreen,
    private val actionStep: AnimationStep,
    private val cueStep: AnimationStep,
    private val stepCount: Int,
) : AnimationListener {
    override fun onStart() {
        if (StudyPreference.autoPlayContentAudio.value as Boolean) {
            androidx.documentfile.provider.a_2.E(screen, screen.getRetrievable(0), 6)
        }
    }

    override fun onEnd() {
        screen.showStudyActions()
    }
}
