package com.mivirio.iknow.quiz

import de.greenrobot.event.EventBus
import androidx.core.util.forEach
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.prefs.AppPreferences

/**
 * Runs on the main thread, entered from startQuizSessionLoop through Dispatchers.Main.
 */
internal suspend fun QuizSession.startQuizSessionMain() {
    // If we have a valid next page, then continue as normal.
    if (currentQuizItem != null) {
        // A selected item means selectNextItem found something to show, so the error path below is
        // skipped.
        loadCurrentScreen()
        return
    }

    // We shouldn't have gotten here, so report the state we are in.
    FirebaseCrashlytics.getInstance().apply {
        // The report holds each item's content id and quiz sequence, the cached keys and the queue
        // size, so the empty state can be traced.
        recordException(
            RuntimeException(
                "studyItems: ${itemsById.values.map { "${it.contentId} ${it.quizSequence}" }} | " +
                        "itemMap: ${mutableSetOf<Int>().apply { itemCache.forEach { key, _ -> add(key) } }} | " +
                        "remainingQuizCount: ${activeItems.size} | " +
                        "currentPresIndex: $sessionIndex )"
            )
        )
    }

    // Flag the content of the courses as updated.
    itemsById.forEach { AppPreferences.setContentUpdated(it.value.courseId, true) }

    // Show an error message.
    EventBus.getDefault().post(StudyActivity.ScreenErrorEvent(ScreenType.CourseLoader(null), true))
}
