/*
 * Moves the widget's quiz session forward, rewrites the stored UIState, and runs the data-loading
 * lambdas on the IO dispatcher. Each write reloads UIState from the same MutablePreferences, so it
 * builds on the latest saved content state. saveState replaces only the content state and keeps
 * showMenu.
 */
package com.mivirio.iknow.widget.model

import androidx.datastore.preferences.core.MutablePreferences
import com.mivirio.iknow.common.StudyMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object WidgetStateUpdater {
    val defaultStudyMode = StudyMode.RAPID_CHOICE
    /**
     * Does nothing when the stored content state yields no quiz state. For example, with 3 quizzes
     * and selectedIndex 1, it moves to index 2 and marks that result shown. At selectedIndex 2 the
     * new index reaches 3, so the session finishes.
     */
    fun advance(preferences: MutablePreferences) {
        val ss = UIStateCompanion.loadState(preferences)
            .widgetState.getState() ?: return
        val quizzes = ss.quizzes
        val newQuizIndex = ss.selectedIndex + 1
        if (newQuizIndex == quizzes.size) {
            // Launched without waiting; the upload reads the quiz state now, before SessionFinished
            // is saved over it below.
            val chooseNextQuiz = ChooseNextQuizLambda(preferences)
            CoroutineScope(Dispatchers.IO).launch {
                chooseNextQuiz.run()
            }
            saveState(preferences, SessionFinished(quizzes, ss.studyResults))
        }
        else {
            ss.copy(
                selectedIndex = newQuizIndex,
                displayType = Normal(4, 4)
            ).also {
                // The new selectedIndex also indexes studyResults, so that list must be at least
                // as long as quizzes.
                it.studyResults[it.selectedIndex].markAsShown()
            }.also { saveQuizState(preferences, it) }
        }
    }


    suspend fun loadUser() = withContext(Dispatchers.IO) {
        LoadUserLambda().run()
    }

    suspend fun loadStudyLanguages() = withContext(Dispatchers.IO) {
        LoadStudyLanguagesLambda().run()
    }

    fun saveState(preferences: MutablePreferences, newState: ContentState) {
        UIStateCompanion.loadState(preferences)
            .copy(widgetState = newState)
            .save(preferences)
    }

    fun saveQuizState(preferences: MutablePreferences, quizState: QuizState) {
        // Writes only when the stored content state already yields a quiz state; otherwise the
        // call is ignored, so it cannot switch another content state into a Quiz.
        UIStateCompanion.loadState(preferences)
            .widgetState.getState()
            ?.let {
                saveState(preferences, Quiz(quizState))
            }
    }

    suspend fun loadQuizInfoItems(courseAndItemIds: Map<Int, List<Int>>, quizCode: String) = withContext(Dispatchers.IO){
        LoadQuizInfoItemsLambda(courseAndItemIds, quizCode).run()
    }
    suspend fun loadStudyItems(studyMode: StudyMode, lang: String) = withContext(Dispatchers.IO){
        LoadStudyItemsLambda(lang, studyMode).run()
    }
}
