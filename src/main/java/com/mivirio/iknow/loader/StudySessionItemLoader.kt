/*
 * Builds sentence cues for a quiz session: each quiz item that has a sentence and whose content ID
 * appears among the session results becomes one cue, in quiz order, returned with status 100 and
 * flags 4 so the list is kept.
 */
package com.mivirio.iknow.loader

import android.content.Context
import com.mivirio.iknow.common.ParcelableCue
import com.mivirio.iknow.quiz.QuizSession

class StudySessionItemLoader(
    context: Context,
    studySessionManager: QuizSession,
    val type: Int
) : StudySessionLoader(context, studySessionManager) {
    override fun loadInBackground(): Any {
        val sessionManager = studySessionManager
        val results = sessionManager.results
        // The IDs are collected into a list, so each membership test in the filter scans it once
        // per quiz item.
        val resultItemIds = results.map { it.contentId }
        val cueDetailsList = sessionManager.quizItems.asSequence()
            .filter { it.studyItem.contentId in resultItemIds && it.sentence != null }
            .map {
                // The cue is the item's sentence. A missing sound becomes "" and a missing memory
                // gives progress 0.
                val sentence = it.sentence
                ParcelableCue(it.studyItem.courseId, it.studyItem.contentId, sentence.text, sentence.transliteration,
                    sentence.responseText, sentence.language, sentence.responseLanguage, sentence.sound ?: "",
                    true, false, it.studyItem.memory?.progress ?: 0,
                    0, false, "")
            }
            .toList()
        return LoaderResult(100, 4, cueDetailsList)
    }
}
