/*
 * Runs a sentence-trainer session whose four parts are switched on by preferences read at
 * construction. startQuizSession runs the base loop on the IO dispatcher. Each answer grades the
 * shared current result, which is copied into results and then reset for reuse. nextQuiz counts
 * the quiz, adds it to the item's extra quizzes and selects the next item.
 */
package com.mivirio.iknow.quiz

import de.greenrobot.event.EventBus
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.model.ext.StudyItemSentenceTrainerResult
import com.mivirio.iknow.quiz.QuizSequencer.Quiz
import com.mivirio.iknow.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.prefs.AppPreferences

class SentenceTrainerSessionManager(scope: String?, courseIds: IntArray) : SentenceSessionManager(StudyMode.SENTENCE_TRAINER, scope, courseIds) {
    var pendingIndex = 0
    var lastAnswerCorrect = false
    var hintCount = 0

    val resultsScreen = ScreenType.SentenceTrainerSessionResults
    val recallScreen = ScreenType.SentenceTrainerRecall

    var includeFullSentence: Boolean
    var includeChunk: Boolean
    var includeReading: Boolean
    var includeListening: Boolean

    /**
     * Each flag defaults to true when its preference is absent, so all four parts start enabled.
     */
    init {
        val prefs = AppPreferences.PREFERENCES_NAME
        includeFullSentence = AppPreferences.getBoolean("preference_dictation_include_full", prefs, true)
        includeChunk = AppPreferences.getBoolean("preference_dictation_include_chunk", prefs, true)
        includeReading = AppPreferences.getBoolean("preference_dictation_include_reading", prefs, true)
        includeListening = AppPreferences.getBoolean("preference_dictation_include_listening", prefs, true)
    }

    var results2: MutableList<com.mivirio.iknow.common.AnswerTextParcel> = arrayListOf()
    var reviewItems = arrayListOf<com.mivirio.iknow.view.SpellLetterData>()
    var mistakeCount = 0

    /**
     * The current result is finished before the base class ends the session.
     */
    override fun endSession() {
        currentResult.finishQuiz()
        super.endSession()
    }

    override suspend fun startQuizSession() {
        withContext(Dispatchers.IO) {
            startQuizSessionLoop()
        }
    }

    fun isAnyPartEnabled() = includeFullSentence || includeChunk || includeReading || includeListening

    /**
     * A correct answer with zero hints is CORRECT, a correct answer with one or more hints is
     * CORRECT_WITH_HINT, and a wrong answer is INCORRECT whatever the hint count. commitResult
     * runs, and so resets currentResult, before the result screen event is posted.
     */
    fun submitAnswer(correct: Boolean) {
        val r = currentResult as StudyItemSentenceTrainerResult
        if (correct) {
            if (r.hintsCount == 0) {
                r.resultType = StudyItemResult.ResultType.CORRECT
            } else {
                r.resultType = StudyItemResult.ResultType.CORRECT_WITH_HINT
            }
        } else {
            r.resultType = StudyItemResult.ResultType.INCORRECT
        }
        lastAnswerCorrect = correct
        if (correct) {
            AppUtils.vibrateShort()
        } else {
            AppUtils.vibratePattern()
        }
        commitResult()
        EventBus.getDefault().post(StudyActivity.LoadScreenEvent(ScreenType.SentenceTrainerResult))
    }

    override fun commitResult() {
        val r = currentResult as StudyItemSentenceTrainerResult
        // A copy is stored because r stays in use as currentResult and is reset next; storing r
        // itself would let later resets change committed entries.
        val commitR = r.copy()
        results.add(commitR)
        r.reset()
    }

    override fun updateProgress() {
        // Progress is the number of quizzes counted by nextQuiz, shown against maxProgress, the
        // number of quiz items; for example, 3 quizzes with 10 items gives 3 of 10.
        progress = quizCount.toFloat()
    }

    override val maxProgress get() = quizItems.size

    override fun getQuizScreen() = resultsScreen

    override fun getNextScreen() = recallScreen

    val pendingQuizzes = arrayListOf<Quiz>()

    override fun nextQuiz(): QuizItemState? {
        quizCount++
        currentItem.sequencer.extraQuizzes.add(currentItem.quiz)
        updateProgress()
        return selectNextItem(activeItems, currentItem)
    }

    override fun selectNextItem(items: ArrayList<QuizItemState>, currentItem : QuizItemState?): QuizItemState? {
        val nextItem = QuizUtils.selectNextItem(items, quizItems, currentItem, quizCount)
        nextItem?.let {
            it.sequencer.currentIndex = quizCount
            // The quiz is taken from the head of the item's sequence, so it is removed as it is
            // served.
            it.quiz = it.sequencer.quizSequence.removeAt(0)
            setCurrentItem(it)
        }
        return nextItem
    }
}
