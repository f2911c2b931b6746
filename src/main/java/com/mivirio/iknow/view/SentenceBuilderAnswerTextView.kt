package com.mivirio.iknow.view

class SentenceBuilderAnswerTextView {
    /**
     * An event holding a single word; the outer class only groups it.
     */
    class SentenceWordRestoreEvent(val word : String)
}
