/*
 * Lays out the quiz screen from top to bottom: a thin progress bar, the answer list, and then
 * either a timer strip or a spacer of the same height. The answer list gets a callback that grades
 * each click against the expected response before passing the answer and its result upward, so
 * callers receive the verdict and need not compare it themselves. The same response also serves as
 * the correct answer used to highlight the buttons.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.appwidget.LinearProgressIndicator
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.defaultWeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import com.mivirio.iknow.R
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.widget.model.DisplayType
import com.mivirio.iknow.widget.model.TimerDisplayType
import kotlin.collections.G_2

class QuizContent(
    private val progress: Float,
    private val answerOptions: List<String>,
    private val onAnswerClick: (answer: String, res: StudyItemResult.ResultType) -> Unit,
    private val response: String,
    private val displayType: DisplayType,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Progress is a fraction in the 0 to 1 range, as the Glance indicator expects.
        LinearProgressIndicator(
            progress = progress,
            modifier = GlanceModifier.fillMaxWidth().height(3.dp),
            color = G_2.b(LocalContext, R.color.progress_green),
            backgroundColor = G_2.b(LocalContext, R.color.background_study_secondary),
        )

        Spacer(modifier = GlanceModifier.height(8.dp))

        AnswerOptionsListView(
            answerOptions = answerOptions,
            onAnswerClick = { answer ->
                // The chosen option is graded against the expected response
                val resultType = if (response == answer) {
                    StudyItemResult.ResultType.CORRECT
                } else {
                    StudyItemResult.ResultType.INCORRECT
                }
                onAnswerClick.invoke(answer, resultType)
            },
            correctAnswer = response,
            displayType = displayType,
            modifier = GlanceModifier.fillMaxSize().defaultWeight()
        )

        Spacer(modifier = GlanceModifier.height(4.dp))

        if (displayType is TimerDisplayType) {
            QuizTimerView(
                totalSeconds = displayType.totalSeconds,
                currentSeconds = displayType.currentSeconds,
                modifier = GlanceModifier.fillMaxWidth().height(4.dp)
            )
        } else {
            // A 4 dp placeholder matches the timer's height, so the layout keeps the same size
            // when no countdown is shown.
            Spacer(
                modifier = GlanceModifier.height(4.dp)
            )
        }
    }
}
