package com.mivirio.iknow.view

class SentenceBuilderAnswerTextView {
    /**
     * An event holding a single word; the outer class only groups it.
     */
    class SentenceWordRestoreEvent(val word : String)

    /** How a placed word shows: fixed in place, marked wrong, or always shown. */
    enum class AnswerTextViewState { LOCKED, INCORRECT, ALWAYS_SHOW }
}
