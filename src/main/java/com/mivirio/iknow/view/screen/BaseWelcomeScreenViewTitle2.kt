package com.mivirio.iknow.view.screen

import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.helper.DatabaseQueries as CourseHelper

/**
 * [BaseWelcomeScreenView] welcome screen title closure to retrieve study session title.
 *
 * Retrieves the study-all title, or the title of the first [Course] of the current study session.
 *
 * @property[view] Current welcome screen view for displaying study session title to the user.
 * @property[activity] Study activity for resolving string resources.
 *
 * @see [BaseWelcomeScreenView]
 * @see [BaseWelcomeScreenView.defaultTitle]
 */
private class BaseWelcomeScreenViewTitle2(private val view: BaseWelcomeScreenView,
                                          private val activity: StudyActivity)
    : () -> String {
    override fun invoke(): String = view.state().let { sessionState ->
        when (sessionState.studyAll)
        {
            true -> activity.getString(R.string.study_session_study_all)
            // first() throws when studyAll is false and courseIds is empty. A null course title
            // falls back to defaultTitle, so the !! throws only when that is null too.
            false -> CourseHelper.getCourseTitle(sessionState.courseIds.first()) ?: view.defaultTitle
        }!!
    }
}
