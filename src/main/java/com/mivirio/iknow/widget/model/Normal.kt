/*
 * Serializable widget state holding a countdown's remaining seconds and its total seconds.
 */
package com.mivirio.iknow.widget.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit serial name, not the class path, identifies this type in encoded data.
 */
@Serializable
@SerialName("com.mivirio.iknow.widget.model.QuizState.DisplayType.Normal")
data class Normal(
    val secondsRemaining: Int,
    val totalSeconds: Int
): WidgetState()
