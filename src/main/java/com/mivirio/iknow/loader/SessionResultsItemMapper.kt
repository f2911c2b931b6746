/*
 * Builds one session results row by finding the quiz item's course item in the loader's session
 * and joining its text, languages and sound with the item's correctness, memory progress and quiz
 * position.
 */
package com.mivirio.iknow.loader

import com.mivirio.iknow.common.QuizItemData
import com.mivirio.iknow.quiz.QuizItem

/**
 * Maps a quiz item to the data shown in the session results.
 */
internal class SessionResultsItemMapper(
    private val loader: SessionResultsDataLoader
) : (QuizItem) -> QuizItemData {

    override fun invoke(quizItem: QuizItem): QuizItemData {
        val studyItem = quizItem.studyItem
        val courseId = studyItem.courseId
        val contentId = studyItem.contentId
        // Throws if the session has no course item for this content and course pair.
        val courseItem = loader.session.findCourseItem(contentId, courseId)!!

        // An item with no memory counts as progress 0.
        val progress = studyItem.memory?.progress ?: 0
        val position = quizItem.position
        // Only the first session result whose contentId matches the course item id is used; no
        // match gives false.
        val isStudy = loader.session.results.find { it.contentId == courseItem.itemId }
            ?.let {
                when {
                    // A STUDY result counts as study even if it failed; otherwise a failed result
                    // gives false and anything else, a null result type included, gives true.
                    it.quizType == "STUDY" -> true
                    it.resultType?.isFailedResult() == true -> false
                    else -> true
                }
            } ?: false

        // Missing transliteration, response text and sound become empty strings, while a missing
        // text or language throws.
        return QuizItemData(
            courseId = courseId,

            itemId = courseItem.itemId,
            text = courseItem.text!!,
            transliteration = courseItem.transliteration ?: "",
            responseText = courseItem.responseText ?: "",
            language = courseItem.language!!,
            responseLanguage = courseItem.responseLanguage!!,
            sound = courseItem.sound ?: "",

            isCorrect = quizItem.isCorrect,
            false,
            progress = progress,

            quizNumber = position,
            isStudy = isStudy,
            partOfSpeech = courseItem.partOfSpeech
        )
    }
}
