package com.mivirio.iknow.view

class SentenceBuilderDistractorTextView {
    /**
     * An event holding a single word; the outer class only groups it.
     */
    class SentenceWordSelectedEvent(val word : String)
}
