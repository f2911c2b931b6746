/*
 * Lists the items of a finished listening session for review, loading them through
 * StudySessionItemLoader and showing them with DictationAdapter. The activity's quiz session must
 * be a ListeningSessionManager; otherwise the cast made at construction throws ClassCastException.
 * REPEAT resets and restarts the same session, then clears the list. Every other button clears the
 * manager's course cache before delegating to the parent.
 */
package com.mivirio.iknow.view.screen

import com.mivirio.iknow.loader.LoaderResult
import com.mivirio.iknow.common.BaseCue
import androidx.loader.content.Loader
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.loader.StudySessionItemLoader
import com.mivirio.iknow.quiz.ListeningSessionManager
import com.mivirio.iknow.quiz.QuizSession
import com.mivirio.iknow.view.StudyNavigationBar.StudyButtonType
import com.mivirio.iknow.view.adapters.DictationAdapter

class ListeningSessionResultsScreen(studyActivity: StudyActivity) : ReviewListScreen(studyActivity) {
    override val screenType: ScreenType = ScreenType.ListeningSessionResults
    override val quiz: QuizSession
        get() = sessionManager
    private val sessionManager: ListeningSessionManager = this.studyActivity.quizSession as ListeningSessionManager

    override val leftButtonType: StudyButtonType get() {
        return StudyButtonType.REPEAT
    }

    /**
     * The loader is cast to Loader<LoaderResult> to fit the parent's contract.
     */
    override fun createLoader(): Loader<LoaderResult> {
        @Suppress("UNCHECKED_CAST")
        return StudySessionItemLoader(studyActivity, sessionManager, 0) as Loader<LoaderResult>
    }

    override fun createAdapter(data: List<*>): RecyclerView.Adapter<*> {
        // Only BaseCue elements reach the adapter, so any other loaded element is dropped.
        return DictationAdapter(sessionManager, data.filterIsInstance<BaseCue>().toMutableList())
    }

    override fun handleButtonClick(type: StudyButtonType): Boolean {
        when (type) {
            StudyButtonType.REPEAT -> {
                // Progress goes back to zero and item 0 is selected before pendingStart is set and
                // the start is forced, so the repeat begins from the first item.
                sessionManager.progress = 0f
                sessionManager.selectItem(0)
                sessionManager.pendingStart = true
                sessionManager.forceStartSession()

                clearList()
                return true
            }
            else -> {
                // The cache is cleared for every non-REPEAT type, even when the parent does not
                // handle that button and returns false.
                sessionManager.courseCache.clear()
                return super.handleButtonClick(type)
            }
        }
    }

    override val isTimerEnabled: Boolean
        get() = false
    override val isKeyboardEnabled: Boolean
        get() = false
}
