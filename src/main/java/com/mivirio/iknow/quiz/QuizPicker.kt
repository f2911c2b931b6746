package com.mivirio.iknow.quiz

/**
 * Picks the next item to quiz and tells what content a quiz needs.
 */
internal object QuizPicker {
    /**
     * True when [quiz] needs the content of [flag]: 1 the item's sound, 2 a transliteration that
     * differs from the text, 4 transliteration choices, 8 a sentence, 16 the sentence's sound, 32
     * the sentence's translation.
     */
    fun requires(quiz: QuizSequencer.Quiz, flag: Int): Boolean = (quiz.requires and flag) != 0

    /**
     * The active item quizzed longest ago (its sequencer's currentIndex holds the quiz count of
     * its last pick). [previous] is picked again only when it is the only active item.
     */
    @Suppress("UNUSED_PARAMETER")
    fun pickNext(
        choices: List<QuizItemState>,
        all: List<QuizItemState>,
        previous: QuizItemState?,
        quizCount: Int,
    ): QuizItemState? {
        val others = choices.filter { it !== previous }
        val pool = others.ifEmpty { choices }
        return pool.minByOrNull { it.sequencer?.currentIndex ?: -1 }
    }
}
