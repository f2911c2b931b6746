/*
 * Starts a listening session in two passes. The first call to startQuizSession moves to the IO
 * dispatcher to build one quiz per item that has a sentence, sets pendingStart, and then calls
 * startQuizSession again on the main thread. That second pass resets the presented flags and
 * results and loads the item at currentIndex. selectItem moves between items and drives progress,
 * and completeResult saves, uploads and posts the results screen from a background dispatcher.
 */
package com.mivirio.iknow.quiz

import com.mivirio.iknow.analytics.AnalyticsLogger
import com.mivirio.iknow.analytics.Event
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.model.ext.StudyItemStudyResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.tasks.UploadResultsTask
import de.greenrobot.event.EventBus
import kotlin.LazyThreadSafetyMode

class ListeningSessionManager(
    studySessionKey: String?,
    courseIds: IntArray
) : SentenceSessionManager(
    StudyMode.LISTENING,
    studySessionKey,
    courseIds
) {

    var currentIndex = 0
    val resultScreen: ScreenType.ListeningSessionResults = ScreenType.ListeningSessionResults

    val studyScreen: ScreenType.ListeningContent =
        ScreenType.ListeningContent

    /**
     * Finished is derived from progress alone, and assignments are ignored.
     */
    override var isFinished: Boolean
        get() = progress >= maxProgress
        set(value) {}

    var startTime: Long = 0
    var pendingStart = false
    /**
     * Keyed by sentenceId and filled while quizzes are built, so markPresented flags only
     * sentences that belong to this session.
     */
    val presentedSentences by lazy(LazyThreadSafetyMode.NONE) { mutableMapOf<Int, Sentence>() }

    fun onToggle(enabled: Boolean) {}

    override suspend fun startQuizSession() {
        // pendingStart is true only on the call made back from loadPendingStart. This branch
        // clears it, so any later call rebuilds the quizzes.
        if (pendingStart) {
            pendingStart = false
            presentedSentences.values.forEach { it.wasPresented = false }
            results.clear()
            // No item has a sentence: the error screen shows, as when no item loads.
            val item = quizItems.getOrNull(currentIndex) ?: return EventBus.getDefault()
                .post(StudyActivity.ScreenErrorEvent(ScreenType.CourseLoader(null), true))
            setCurrentItem(item)
            loadCurrentScreen()
            AnalyticsLogger.sendEvent(Event.EventCategory.STUDY, Event.EventAction.START_LISTENING)
        } else {
            // This call returns at once, and the screen loads later from the second pass.
            CoroutineScope(Dispatchers.IO).launch { loadPendingStart() }
        }
    }

    override fun completeResult() {
        CoroutineScope(Dispatchers.Default).launch { saveAndFinishSession() }
    }

    /** Builds one quiz per item with its sentence, then starts again on the main thread. */
    private suspend fun loadPendingStart() {
        // Clearing first keeps quizzes from an earlier build out of the new list.
        quizItems.clear()
        for ((contentId, studyItem) in itemsById) {
            // Items without a sentence are skipped, so quizItems can be shorter than itemsById.
            val sentence = getSentence(contentId, studyItem.courseId) ?: continue
            presentedSentences[sentence.sentenceId] = sentence
            quizItems += createQuizItem(studyItem).also { it.sentence = sentence }
        }
        startTime = System.currentTimeMillis()
        pendingStart = true
        withContext(Dispatchers.Main) { startQuizSession() }
    }

    /** Uploads the results and shows the results screen. */
    private suspend fun saveAndFinishSession() {
        // Progress is forced to maxProgress before logging, so isFinished reads true from here on.
        progress = maxProgress.toFloat()
        logSessionEvent(canceled = false, finishedEarly = false)
        withContext(Dispatchers.Main) {
            UploadResultsTask(this@ListeningSessionManager).start()
            EventBus.getDefault().post(StudyActivity.LoadScreenEvent(resultScreen))
        }
    }

    fun selectItem(newIndex: Int) {
        currentIndex = newIndex
        setCurrentItem(quizItems[currentIndex])
        updateProgress()
    }

    fun markPresented(sentences: List<Sentence>) {
        sentences
            .mapNotNull { presentedSentences[it.sentenceId] }
            .forEach { it.wasPresented = true }
    }

    override fun commitResult() {
        results.add((currentResult as StudyItemStudyResult).copy())
    }

    override fun updateProgress() {
        // Integer division truncates before the conversion: index 2 of 3 items gives 200 / 3 = 66,
        // so progress is 66.0. quizItems must not be empty here.
        progress = (currentIndex * 100 / quizItems.size).toFloat()
    }

    override fun getQuizScreen(): ScreenType {
        return resultScreen
    }

    override fun getNextScreen(): ScreenType {
        return studyScreen
    }
}
