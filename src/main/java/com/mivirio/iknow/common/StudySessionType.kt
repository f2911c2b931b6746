package com.mivirio.iknow.common

/** What a study session shows: words (course items) or sentences. */
enum class StudySessionType {
    LEARNING_WORDS,
    LEARN_NEW_WORDS,
    REVIEW_WORDS,
    LEARNING_SENTENCES,
    LEARN_SENTENCES,
}
