/*
 * Serializable content state that pairs the quiz list with its study results.
 */
package com.mivirio.iknow.widget.model

import com.mivirio.iknow.model.ext.StudyItemResult
import kotlinx.serialization.Serializable

@Serializable
data class SessionFinished(
    val quizzes: List<QuizInfo>,
    val studyResults: List<StudyItemResult>,
): ContentState()
