/*
 * Shows the results list for a sentence trainer session, reusing ReviewListScreen's flow but
 * supplying its own loader and adapter. The activity's quiz session is cast once to
 * SentenceTrainerSessionManager, and that one manager serves as the quiz, feeds the loader and
 * backs the DictationAdapter.
 */
package com.mivirio.iknow.view.screen

import com.mivirio.iknow.common.BaseCue
import androidx.loader.content.Loader
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.loader.LoaderResult
import com.mivirio.iknow.loader.StudySessionItemLoader
import com.mivirio.iknow.quiz.QuizSession
import com.mivirio.iknow.quiz.SentenceTrainerSessionManager
import com.mivirio.iknow.view.StudyNavigationBar
import com.mivirio.iknow.view.adapters.DictationAdapter

class SentenceTrainerResultsScreen(activity: StudyActivity) : ReviewListScreen(activity) {
    override val screenType: ScreenType = ScreenType.SentenceTrainerSessionResults
    /**
     * The cast throws ClassCastException if the activity holds another session type, so this
     * screen must only be built during a sentence trainer session.
     */
    private val sessionManager = activity.quizSession as SentenceTrainerSessionManager

    override val quiz: QuizSession
        get() = sessionManager

    override fun createLoader(): Loader<LoaderResult> {
        @Suppress("UNCHECKED_CAST")
        return StudySessionItemLoader(studyActivity, sessionManager, 1) as Loader<LoaderResult>
    }

    override fun createAdapter(data: List<*>): RecyclerView.Adapter<*> {
        // Elements that are not BaseCue are silently dropped, and the rest are copied into a
        // mutable list for the adapter.
        return DictationAdapter(sessionManager, data.filterIsInstance<BaseCue>().toMutableList())
    }

    override fun handleButtonClick(type: StudyNavigationBar.StudyButtonType): Boolean {
        // The course cache is emptied on every button, whatever its type, before the base class
        // handles the click.
        sessionManager.courseCache.clear()
        return super.handleButtonClick(type)
    }

    override val isTimerEnabled = false
    override val isKeyboardEnabled = false
}
