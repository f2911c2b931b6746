package com.mivirio.iknow.widget.model

import com.mivirio.iknow.model.ext.StudyItemResult
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable
data class QuizState(
    val quizzes: List<QuizInfo>,
    val studyResults: List<StudyItemResult>,
    val selectedIndex: Int,
    val displayType: @Serializable(with = DisplayTypeSerializer::class) WidgetState
){
    // Records the answer on the selected quiz's result and switches to the answered or timed-out display.
    fun submitAnswer(resultType: StudyItemResult.ResultType, userAnswer: String): QuizState {
        // selectedIndex must be valid in both lists, which are read as parallel.
        val tempQuiz = this.quizzes[selectedIndex]
        val tempResult = this.studyResults[selectedIndex]
        // Mutates the result in place; copy() is shallow, so both states see it.
        tempResult.resultType = resultType
        tempResult.choices = tempQuiz.answerOptions.toTypedArray()
        tempResult.correctIndex = tempQuiz.answerOptions.indexOf(tempQuiz.response)
        tempResult.finishQuiz()
        tempResult.finishConfirmation()

        if (resultType === StudyItemResult.ResultType.CORRECT || resultType === StudyItemResult.ResultType.INCORRECT) {
            // Left unset on timeout; becomes -1 if userAnswer isn't an option.
            tempResult.choiceMade = tempQuiz.answerOptions.indexOf(userAnswer)
        }
        return copy(displayType = if (resultType === StudyItemResult.ResultType.TIMEOUT) TimedOut.INSTANCE else Answered(userAnswer))
    }
}

/** The display types' sealed serializer (WidgetState is a Java class, which the plugin can't see). */
@Suppress("UNCHECKED_CAST")
internal object DisplayTypeSerializer :
    KSerializer<WidgetState> by (WidgetState.lazySerializer as Lazy<*>).value as KSerializer<WidgetState>
