/*
 * Widget state holding the user's answer text; QuizState.submitAnswer builds it for every result
 * type except TIMEOUT.
 */
package com.mivirio.iknow.widget.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.mivirio.iknow.widget.model.QuizState.DisplayType.Answered")
data class Answered(
    val answer: String
): WidgetState()
