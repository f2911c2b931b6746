package com.mivirio.iknow.loader

import android.content.Context
import com.mivirio.iknow.common.ParcelableCue
import com.mivirio.iknow.quiz.QuizSession

class StudySessionItemLoader(
    context: Context,
    studySessionManager: QuizSession,
    val type: Int
) : StudySessionLoader(context, studySessionManager) {
    /**
     * Builds cues for the quiz items whose contentId appears in the session results, in quizItems
     * order rather than results order.
     */
    override fun loadInBackground(): Any {
        val sessionManager = sessionManager
        val results = sessionManager.results
        val resultItemIds = results.map { it.contentId }
        val cueDetailsList = sessionManager.quizItems.asSequence()
            .filter { it.contentId in resultItemIds }
            .map {
                // A missing sound becomes "" and a missing memory gives progress 0.
                ParcelableCue(it.courseId, it.contentId, it.text, it.transliteration,
                    it.responseText, it.language, it.responseLanguage, it.sound ?: "",
                    true, false, it.memory?.progress ?: 0,
                    0, false, "")
            }
            .toList()
        return LoaderResult(100, 4, cueDetailsList)
    }
}
