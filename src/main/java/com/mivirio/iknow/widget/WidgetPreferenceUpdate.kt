/*
 * Builds the lambdas that move the widget from language choice to an active quiz. A chosen
 * language makes the actions fetch quiz data in the default study mode, and the fetched QuizInfo
 * list is then turned into a stored quiz session with one result per quiz. When the list is empty,
 * an error state is stored instead.
 */
package com.mivirio.iknow.widget

import androidx.datastore.preferences.core.MutablePreferences
import com.mivirio.iknow.GlobalConstants
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.quiz.QuizSequencer
import com.mivirio.iknow.widget.model.Normal
import com.mivirio.iknow.widget.model.Quiz
import com.mivirio.iknow.widget.model.QuizInfo
import com.mivirio.iknow.widget.model.QuizState
import com.mivirio.iknow.widget.model.Start
import com.mivirio.iknow.widget.model.WidgetError
import com.mivirio.iknow.widget.model.WidgetStateError
import com.mivirio.iknow.widget.model.WidgetStateUpdater

typealias WidgetPreferenceUpdate = (MutablePreferences) -> Unit

/**
 * Stores the Start state carrying the offered languages, replacing whatever state was saved
 * before.
 */
fun start(
    languages: Set<String>
): WidgetPreferenceUpdate = {
    WidgetStateUpdater.saveState(it, Start(languages))
}

// Shuffles the quizzes, prepares one result per quiz and stores the quiz state;
// with no quizzes an error state is stored instead.
fun loadQuiz(
    data: List<QuizInfo>
): WidgetPreferenceUpdate = {
    if (data.isNotEmpty()) {
        // The list is copied before shuffling, so the caller's list keeps its order.
        val quizData = data.toMutableList().apply { shuffle() }
        val results = quizData.map {
            // The quiz code picks the result type, and the same code is stored back on the result;
            // map keeps the order, so results stay index-aligned with quizData.
            val quizType = QuizSequencer.Quiz.fromCode(it.quizCode).quizType
            StudyItemResult.createWith(quizType).apply {
                contentId = it.contentId
                courseId = it.courseId
                contentDomain = GlobalConstants.Content.ContentDomain.ITEMS.value()
                this.quizType = it.quizCode
            }
        }.apply {
            // Only the result at selectedIndex 0 is marked shown; first() cannot fail here because
            // data is non-empty.
            first().markAsShown()
        }
        // Normal(4, 4) starts the first quiz with 4 of 4 seconds remaining, which timerTick then
        // counts down one second per call.
        WidgetStateUpdater.saveState(
            it, Quiz(
                QuizState(
                    quizzes = quizData,
                    studyResults = results,
                    selectedIndex = 0,
                    displayType = Normal(4, 4)
                )
            )
        )
    } else {
        WidgetStateUpdater.saveState(it, WidgetStateError(WidgetError.NO_STUDY_DATA))
    }
}

/**
 * Returns a callback that starts a quiz data load for the given language; it writes no preferences
 * itself.
 */
fun startDefaultSessionAndLoadData(
    actions: AppWidgetActions
): (String) -> Unit = { language ->
    actions.loadQuizData(
        WidgetStateUpdater.defaultStudyMode,
        language
    )
}
