/*
 * Wraps a QuizState as a serializable kind of ContentState.
 */
package com.mivirio.iknow.widget.model

import kotlinx.serialization.Serializable

@Serializable
data class Quiz(
    val quizState: QuizState
) : ContentState()
