/*
 * Acts as a zero-argument supplier whose result depends on the kind given at construction. Kind 0
 * force-starts the StudyActivity's quiz session and returns Unit. Kind 1 builds the session
 * manager matching the activity's study mode. Any other kind returns the IntroActivity's view
 * pager. Each branch casts source to the activity it needs, so pairing a kind with the wrong
 * activity throws ClassCastException.
 */
package com.mivirio.iknow.activity

import androidx.viewpager2.widget.ViewPager2
import com.mivirio.iknow.R
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.quiz.IKnowSessionManager
import com.mivirio.iknow.quiz.ListeningSessionManager
import com.mivirio.iknow.quiz.RapidChoiceSessionManager
import com.mivirio.iknow.quiz.SelfCheckSessionManager
import com.mivirio.iknow.quiz.SentenceTrainerSessionManager

class StudyProvider(private val source: DialogActivity, private val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when(kind){
            START_SESSION -> {
                val activity = source as StudyActivity
                activity.quizSession.forceStartSession()
                Unit
            }

            CREATE_SESSION -> {
                val activity = source as StudyActivity
                // Used as a value, this when must cover every StudyMode. Only the IKNOW manager is
                // also given the mode.
                when (activity.studyMode) {
                    StudyMode.IKNOW -> IKnowSessionManager(StudyMode.IKNOW,
                            activity.language, activity.courseIds)

                    StudyMode.RAPID_CHOICE -> RapidChoiceSessionManager(
                            activity.language, activity.courseIds)

                    StudyMode.SELF_ASSESSMENT -> SelfCheckSessionManager(
                            activity.language, activity.courseIds)

                    // Sentence trainer and dictation share one manager type, which is given only
                    // the language and course ids, not which of the two modes is active.
                    StudyMode.SENTENCE_TRAINER, StudyMode.DICTATION -> SentenceTrainerSessionManager(
                            activity.language, activity.courseIds)

                    StudyMode.LISTENING -> ListeningSessionManager(
                            activity.language, activity.courseIds)
                }
            }

            else -> {
                val activity = source as IntroActivity
                // findViewById returns null when no view with this id is in the activity's layout.
                activity.findViewById<ViewPager2>(R.id.view_pager)
            }
        }
    }

    companion object {
        /* ktlint-disable no-multi-spaces, spaces-around-equal-sign */
        private const val START_SESSION = 0
        private const val CREATE_SESSION = 1
        /* ktlint-enable no-multi-spaces, spaces-around-equal-sign */
    }
}
