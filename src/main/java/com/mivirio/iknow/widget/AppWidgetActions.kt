/*
 * Runs the widget's actions for a single widget instance, given by the stored context, glance id
 * and coroutine scope. Every state change goes through AppWidgetUtils.persistStateAndUpdateWidget,
 * which writes the widget's preferences and then redraws it. loadQuizData is the entry point that
 * does not suspend: it launches a coroutine that stores the language and then runs loadData.
 * loadData moves the state through loading, a study-item fetch, a quiz-info fetch and then either
 * quizzes or an error. The timer methods wait first and then write their change, so each call
 * changes the state once.
 */
package com.mivirio.iknow.widget

import analytics.AnalyticsTracker
import android.content.Context
import androidx.glance.GlanceId
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.widget.model.UIStateCompanion
import com.mivirio.iknow.widget.model.WidgetError
import com.mivirio.iknow.widget.model.WidgetStateError
import com.mivirio.iknow.widget.model.WidgetStateUpdater
import androidx.glance.appwidget.state.updateAppWidgetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AppWidgetActions(
    internal val context: Context,
    internal val glanceId: GlanceId,
    val coroutineScope: CoroutineScope
) {

    suspend fun resetState() {
        AppWidgetUtils.persistStateAndUpdateWidget(context, glanceId) {
            clear()(it)
        }
    }

    suspend fun setMenuDisplay(flag: Boolean) {
        AppWidgetUtils.persistStateAndUpdateWidget(context, glanceId) {
            UIStateCompanion.loadState(it).copy(showMenu = flag).save(it)
        }
    }

    /**
     * The loading state is written and drawn before any fetch, so the widget shows progress while
     * the requests run. Each failure path writes its error state and returns early.
     */
    private suspend fun loadData(studyMode: StudyMode, language: String) {
        AppWidgetUtils.persistStateAndUpdateWidget(context, glanceId) {
            loading()(it)
        }
        val loadResult = WidgetStateUpdater.loadStudyItems(studyMode, language)
        if (loadResult.isFailure) {
            AppWidgetUtils.persistStateAndUpdateWidget(context, glanceId) {
                serverError()(it)
            }
            return
        }

        val studyItems = loadResult.getOrThrow()
        // An empty but successful result is kept apart from a failure: it saves a NO_STUDY_DATA
        // error rather than a server error.
        if (studyItems.isEmpty()) {
            AppWidgetUtils.persistStateAndUpdateWidget(context, glanceId) {
                WidgetStateUpdater.saveState(it, WidgetStateError(WidgetError.NO_STUDY_DATA))
            }
            return
        }

        // Group the content ids of the study items by course id
        val courseIdToContentsMap = mutableMapOf<Int, MutableList<Int>>()
        // Example: items (course 3, content 10), (3, 11) and (5, 20) give {3: [10, 11], 5: [20]},
        // keeping the order in which the items arrived.
        studyItems.forEach() {
            courseIdToContentsMap.getOrPut(it.courseId) { mutableListOf<Int>() }.add(it.contentId)
        }

        // loadQuizInfoItems needs a quiz code; the first quiz of the first study item is used
        val quizCode = studyItems.first().quizSequence.first().code

        val loadQuizInfoItemsResult = WidgetStateUpdater.loadQuizInfoItems(
            courseIdToContentsMap,
            quizCode
        )

        if (loadQuizInfoItemsResult.isSuccess) {
            val quizzes = loadQuizInfoItemsResult.getOrDefault(emptyList())
            AppWidgetUtils.persistStateAndUpdateWidget(context, glanceId) {
                loadQuiz(quizzes)(it)
            }
        } else {
            AppWidgetUtils.persistStateAndUpdateWidget(context, glanceId) {
                serverError()(it)
            }
        }
    }

    /**
     * Logs the analytics event straight away, then returns. The language is written into the
     * widget state before loadData begins, so it is already stored when the later state writes and
     * redraws happen.
     */
    fun loadQuizData(studyMode: StudyMode, language: String) {
        AnalyticsTracker.trackEvent(0, "App Widget")
        coroutineScope.launch {
            // save the language into state
            updateAppWidgetState(context, glanceId, languagePreferenceUpdate(language))
            loadData(studyMode, language)
        }
    }

    /**
     * One call gives one tick: it suspends the calling coroutine for a second and then applies
     * timerTick to the stored state.
     */
    suspend fun quizTimer() {
        // 1000 ms = 1 s
        kotlinx.coroutines.delay(1000)
        AppWidgetUtils.persistStateAndUpdateWidget(context, glanceId) {
            timerTick()(it)
        }
    }

    /**
     * The delay suspends only the calling coroutine. When it ends, the state moves on through
     * WidgetStateUpdater.advance and the widget is redrawn.
     */
    suspend fun nextQuizOnTimer(timeoutMs: Long) {
        kotlinx.coroutines.delay(timeoutMs)
        AppWidgetUtils.persistStateAndUpdateWidget(context, glanceId) {
            WidgetStateUpdater.advance(it)
        }
    }

    suspend fun nextStudy() {
        AppWidgetUtils.persistStateAndUpdateWidget(context, glanceId) {
            // selectLanguage is passed this actions object as well as the preferences.
            selectLanguage(this)(it)
        }
    }

}
