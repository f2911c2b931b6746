/*
 * Lists the ids of the quiz types the loader's sequencer offers, turning each code into a Quiz and
 * dropping those the sequencer reports as disabled.
 */
package com.mivirio.iknow.loader

import com.mivirio.iknow.quiz.QuizSequencer.Quiz

internal class StudyItemLoaderSupportedQuizTypeIds(
    private val loader: StudyItemLoader
) : () -> List<Int> {
    /**
     * Order follows quizTypeCodes(), and disabledQuizzes() is asked again for each code.
     */
    override operator fun invoke(): List<Int> {
        return loader.quizSequencer.quizTypeCodes()
            .map { Quiz.fromCode(it) }
            .filter { q: Quiz -> !loader.quizSequencer.disabledQuizzes().contains(q) }
            .map { it.id }
            .toList()
    }
}
