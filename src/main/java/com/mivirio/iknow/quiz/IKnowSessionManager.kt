/*
 * Adapts the shared quiz session to the iKnow mode. It picks the results screen and the next
 * screen from session state. Before the base session ends, it records a study or confirmation
 * finish for the current item. It logs a start event only after the base startup returns.
 */
package com.mivirio.iknow.quiz

import com.mivirio.iknow.analytics.AnalyticsLogger
import com.mivirio.iknow.analytics.Event
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.manager.SessionManager

class IKnowSessionManager(
    mode: StudyMode,
    s: String?,
    ids: IntArray,
) : QuizSession(mode, s, ids) {

    /**
     * Course completion is checked first, so a completed course shows its screen even when
     * SessionManager.needsReload is set.
     */
    override fun getQuizScreen(): ScreenType {
        return when {
            isOnCompletedCourse -> ScreenType.CourseCompleted
            SessionManager.needsReload -> ScreenType.IKnowIntroWeeklyReview
            else -> ScreenType.IKnowSessionResults
        }
    }

    override fun getNextScreen(): ScreenType {
        return if (currentQuiz.study) {
            ScreenType.IKnowStudyItem
        } else {
            ScreenType.IKnowRecall
        }
    }

    override fun endSession() {
        // A skipped item gets no finish call at all.
        if (!currentItem.isSkipped) {
            if (currentItem.quiz.study) {
                currentResult.finishStudy()
            } else {
                currentResult.finishConfirmation()
            }
        }
        super.endSession()
    }

    override suspend fun startQuizSession() {
        super.startQuizSession()
        AnalyticsLogger.sendEvent(Event.EventCategory.STUDY, Event.EventAction.START_IKNOW)
    }
}
