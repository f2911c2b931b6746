/*
 * Turns a quiz item into dictation results data by passing its sentence and the item to the
 * loader's buildResult.
 */
package com.mivirio.iknow.loader

import com.mivirio.iknow.quiz.QuizItem

internal class DictationSessionResultsItemMapper(
    private val loader: DictationSessionResultsDataLoader
) : (QuizItem) -> DictationSessionResultsItemData? {
    /**
     * Throws when the quiz item has no sentence; a null from buildResult is returned as is.
     */
    override operator fun invoke(quizItem: QuizItem): DictationSessionResultsItemData? =
        loader.buildResult(quizItem.sentence!!, quizItem)
}
