/*
 * Predicate that keeps a quiz item state only when its study item's content id appears in
 * resultsIds.
 */
package com.mivirio.iknow.loader

import com.mivirio.iknow.quiz.QuizItemState

internal class DictationSessionResultsItemFilter(
    private val resultsIds: List<Int>
) : (QuizItemState) -> Boolean {
    override operator fun invoke(quizItem: QuizItemState): Boolean {
        val studyItem = quizItem.studyItem
        // A null study item gives a null id, which the Int list can never contain, so the result
        // is false.
        return resultsIds.contains(studyItem?.contentId)
    }
}
