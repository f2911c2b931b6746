package com.mivirio.iknow.quiz

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun QuizSession.startQuizSessionLoop() {
    for ((contentId, studyItem) in itemsById) {
        // Items whose course item cannot be loaded get no quiz and are left out of quizItems; in a
        // sentence session the content is a sentence, which must be loaded instead.
        val item = getCourseItem(contentId, studyItem.courseId)
        if (item == null && (this as? SentenceSessionManager)?.getSentence(contentId, studyItem.courseId) == null) continue
        val quiz = QuizSession.createQuizItem(studyItem)
        // Type 1 distractors become answers. Type 2 fill choices, and their transliteration goes
        // into both romanizations and readings.
        item?.distractors?.forEach { distractor ->
            when (distractor.type) {
                1 -> quiz.answers += distractor.text
                2 -> {
                    if (!distractor.text.isNullOrEmpty()) {
                        quiz.choices += distractor.text
                    }
                    if (!distractor.transliteration.isNullOrEmpty()) {
                        quiz.romanizations += distractor.transliteration
                        quiz.readings += distractor.transliteration
                    }
                }
            }
        }
        quizItems += quiz
    }
    // The first item is picked only after every quiz is built. Screen work then moves to the main
    // thread.
    selectNextItem(activeItems, null)
    withContext(Dispatchers.Main) { startQuizSessionMain() }
}
