package com.mivirio.iknow.widget.model

import com.mivirio.iknow.model.CourseItem
import kotlinx.serialization.Serializable

@Serializable
data class QuizInfo(
    val contentId: Int,
    val courseId: Int,
    val cue: String,
    val response: String,
    val distractors: Set<String>,
    val sentences: List<String>,
    val answerOptions: Set<String>,
    val quizCode: String,
) {
    companion object {
        /**
         * With no distractor of type 1, or one that equals the response, answerOptions holds one
         * entry.
         */
        fun createQuiz(
            courseItem: CourseItem,
            quizCode: String
        ): QuizInfo {
            // Only type 1 distractors are kept, and duplicate texts collapse into one.
            val distractors = courseItem.distractors.filter { it.type == 1 }.map { it.text }.toSet()
            return QuizInfo(
                contentId = courseItem.contentId,
                courseId = courseItem.courseId,
                cue = courseItem.text,
                response = courseItem.responseText,
                distractors = distractors,
                sentences = courseItem.sentences.map { it.text },
                // The correct response plus one randomly picked distractor, in random order
                answerOptions = listOfNotNull(courseItem.responseText, distractors.randomOrNull()).shuffled().toSet(),
                quizCode = quizCode
            )
        }
    }
}
