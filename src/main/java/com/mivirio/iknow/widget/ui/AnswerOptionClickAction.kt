/*
 * Binds one option's text to an answer callback, run without arguments.
 */
package com.mivirio.iknow.widget.ui

class AnswerOptionClickAction(
    private val onAnswerClick: (answer: String) -> Unit,
    private val text: String,
) : () -> Unit {
    override fun invoke() {
        onAnswerClick.invoke(text)
    }
}
