package com.mivirio.iknow.loader

import com.mivirio.iknow.quiz.QuizItem

internal class SessionResultsItemFilter(
    private val resultsIds: List<Int>
) : (QuizItem) -> Boolean {

    /**
     * Matches by content id, so quiz items without a study item are dropped.
     */
    override operator fun invoke(quizItem: QuizItem): Boolean =
        resultsIds.contains(quizItem.studyItem?.contentId)
}
