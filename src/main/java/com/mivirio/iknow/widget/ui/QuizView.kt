/*
 * Lays out one quiz question in a column: a thin progress bar, the answer option list filling the
 * remaining height, and a timer bar at the bottom. Answers picked in the list are graded here
 * against correctAnswer and reach onAnswer as CORRECT or INCORRECT. The timer segments come from
 * the Normal state's total and remaining seconds. In any other state, a spacer of the same height
 * takes their place, so the layout does not shift.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.appwidget.LinearProgressIndicator
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height

import com.mivirio.iknow.R
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.widget.model.Normal
import com.mivirio.iknow.widget.model.WidgetState
import colors.colorProvider

@Composable
fun ColumnScope.QuizViewContent(
    progress: Float,
    answers: List<String>,
    onAnswer: (String, StudyItemResult.ResultType) -> Unit,
    correctAnswer: String,
    quizState: WidgetState
) {
    val activeColor = colorProvider(LocalContext, R.color.progress_green)
    val trackColor = colorProvider(LocalContext, R.color.background_study_secondary)

    LinearProgressIndicator(
        progress = progress,
        modifier = GlanceModifier.fillMaxWidth().height(3.dp),
        color = activeColor,
        backgroundColor = trackColor,
    )
    Spacer(modifier = GlanceModifier.height(8.dp))

    // defaultWeight lets the option list take the height left over after the fixed-height bars and
    // spacers.
    val weightModifier = GlanceModifier.fillMaxSize().defaultWeight()
    // Grades the answer against correctAnswer in a one-argument callback for the list. A new
    // lambda is made only when onAnswer or correctAnswer changes.
    val onAnswerLambda = remember(onAnswer, correctAnswer) {
        { answer: String -> onAnswer(answer, if (answer == correctAnswer) StudyItemResult.ResultType.CORRECT else StudyItemResult.ResultType.INCORRECT) }
    }
    AnswerOptionsListView(
        options = answers,
        onAnswer = onAnswerLambda,
        correctAnswer = correctAnswer,
        quizState = quizState,
        modifier = weightModifier
    )

    Spacer(modifier = GlanceModifier.height(4.dp))

    // Time Bar
    val timeBarModifier = GlanceModifier.fillMaxWidth().height(4.dp)
    // For example, a Normal state with totalSeconds 10 and secondsRemaining 4 gives segmentCount
    // 10 and filledCount 4.
    if (quizState is Normal) {
        QuizTimerView(
            segmentCount = quizState.totalSeconds,
            filledCount = quizState.secondsRemaining,
            modifier = timeBarModifier
        )
    } else {
        Spacer(modifier = GlanceModifier.height(4.dp))
    }
}
