/*
 * Runs rapid choice on the shared quiz session. Every step shows the same rapid choice screen, and
 * a completed course replaces the results screen with the completion screen. refillQueue does
 * nothing here, and a start event is logged after the base startup.
 */
package com.mivirio.iknow.quiz

import com.mivirio.iknow.analytics.AnalyticsLogger
import com.mivirio.iknow.analytics.Event
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.common.StudyMode

class RapidChoiceSessionManager(
    sessionKey: String?,
    courseIds: IntArray,
) : QuizSession(StudyMode.RAPID_CHOICE, sessionKey, courseIds) {

    val rapidChoiceScreen: ScreenType.QuickReviewRapidChoice = ScreenType.QuickReviewRapidChoice

    override fun getQuizScreen(): ScreenType {
        return if (isOnCompletedCourse) {
            ScreenType.CourseCompleted
        } else {
            ScreenType.QuickReviewSessionResults
        }
    }

    override fun getNextScreen(): ScreenType {
        return rapidChoiceScreen
    }

    override fun refillQueue(queue: ArrayList<QuizItemState>) {
        // nothing
    }

    override suspend fun startQuizSession() {
        super.startQuizSession()
        AnalyticsLogger.sendEvent(Event.EventCategory.STUDY, Event.EventAction.START_RAPID_CHOICE)
    }
}
