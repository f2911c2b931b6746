/*
 * Predicate keeping a quiz item state only when its study item's content id is in resultsIds;
 * items without a study item are dropped.
 */
package com.mivirio.iknow.loader

import com.mivirio.iknow.quiz.QuizItemState

internal class SessionResultsItemFilter(
    private val resultsIds: List<Int>
) : (QuizItemState) -> Boolean {

    override operator fun invoke(quizItem: QuizItemState): Boolean =
        resultsIds.contains(quizItem.studyItem?.contentId)
}
