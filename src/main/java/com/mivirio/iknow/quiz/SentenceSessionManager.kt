/*
 * Adds sentences to the quiz session. They are cached by contentId and loaded from the database on
 * a miss, and they serve both the current sentence and the removed flag set on submit.
 */
package com.mivirio.iknow.quiz

import android.util.SparseArray
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.model.Sentence

abstract class SentenceSessionManager(applicationType: StudyMode, sessionKey: String?, courseIds: IntArray): QuizSession(applicationType, sessionKey, courseIds) {

    val sentenceCache = SparseArray<Sentence>()

    final override fun submitMemories(rating: String?, presented: Boolean, vararg contentIds: Int) {
        super.submitMemories(rating, presented, *contentIds)
        // The lookup passes courseId 0, so it relies on the sentence already being cached.
        contentIds.map { getSentence(it, 0) }.forEach { it?.isRemoved = presented }
    }

    fun getSentence(contentId: Int, courseId: Int): Sentence? {
        // The cache key ignores courseId, and a null result is stored too, which later reads as a
        // miss and queries again.
        return sentenceCache.get(contentId) ?: DatabaseQueries.getSentence(contentId, courseId)
            .also { sentenceCache.put(contentId, it) }
    }

    final override val currentSentence: Sentence? get() {
        return currentItem.studyItem?.let { getSentence(it.contentId, it.courseId) }
    }
}
