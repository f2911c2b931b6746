/*
 * Runs a self-assessment study session on top of QuizSession in SELF_ASSESSMENT mode, logging an
 * analytics study event once the base session has started. Results go to the course-completed or
 * session-results screen, and the recall screen always comes next. refillQueue adds nothing, and
 * only the two binary self-assessment quizzes are put back into a sequence.
 */
package com.mivirio.iknow.quiz

import com.mivirio.iknow.analytics.AnalyticsLogger
import com.mivirio.iknow.analytics.Event
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.quiz.QuizSequencer.Quiz

class SelfCheckSessionManager(scope: String?, courseIds: IntArray) : QuizSession(StudyMode.SELF_ASSESSMENT, scope, courseIds) {
    val recallScreen = ScreenType.QuickReviewSelfCheckRecall

    override suspend fun startQuizSession() {
        super.startQuizSession()
        AnalyticsLogger.sendEvent(Event.EventCategory.STUDY, Event.EventAction.START_SELF_ASSESSMENT)
    }

    /**
     * Leaves activeItems unchanged, so this mode never adds items to the active list.
     */
    override fun refillQueue(activeItems: ArrayList<QuizItemState>) {
    }

    override fun getQuizScreen() = when {
        isOnCompletedCourse -> ScreenType.CourseCompleted
        else -> ScreenType.QuickReviewSessionResults
    }

    override fun getNextScreen() = recallScreen

    // Puts the binary variant of the current self-check quiz back into the item's sequence.
    override fun requeueQuiz() {
        // With no current quiz there is nothing to requeue, so the call does nothing.
        val q = currentItem.quiz ?: return

        when (q) {
            Quiz.SelfAssessmentBinary -> currentItem.sequencer.insertQuiz(Quiz.SelfAssessmentBinary, false)
            Quiz.ReverseSelfAssessmentBinary -> currentItem.sequencer.insertQuiz(Quiz.ReverseSelfAssessmentBinary, false)
            else -> return
        }
    }
}
