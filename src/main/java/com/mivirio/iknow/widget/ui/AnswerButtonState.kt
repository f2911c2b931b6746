package com.mivirio.iknow.widget.ui

/**
 * How an answer option button is drawn: untouched, chosen right, chosen wrong, or the correct
 * option after a timeout.
 */
enum class AnswerButtonState {
    DEFAULT,
    CORRECT,
    INCORRECT,
    TIMED_OUT,
}
