/*
 * Glance widget composables for the quiz screen. QuizView lays out a top-aligned, horizontally
 * centred column and hands all its inputs to QuizViewContent. AnswerOptionsListView wraps
 * ListItemContent in a column, and QuizTimerView wraps QuizTimerViewContent in a centred row.
 * AnswerOptionButton turns an AnswerButtonState into a background and text colour pair and draws a
 * button whose click reports its own label.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.Button
import androidx.glance.ButtonDefaults
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.padding

import colors.colorProvider
import com.mivirio.iknow.R
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.widget.model.WidgetState

@Composable
fun QuizView(
    response: String,
    answerOptions: List<String>,
    onAnswerClick: (String, StudyItemResult.ResultType) -> Unit,
    progress: Float,
    displayType: WidgetState,
    modifier: GlanceModifier = GlanceModifier,
) {
    Column(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The arguments go in a different order from QuizView's parameters (progress first,
        // response fourth), so they must match QuizViewContent's signature by position.
        QuizViewContent(progress, answerOptions, onAnswerClick, response, displayType)
    }
}

@Composable
fun AnswerOptionsListView(
    options: List<String>,
    onAnswer: (String) -> Unit,
    correctAnswer: String,
    quizState: WidgetState,
    modifier: GlanceModifier = GlanceModifier,
) {
    Column(modifier) {
        // The trailing 0 is a fixed argument; SessionFinishedView passes 1 in the same place.
        ListItemContent(options, quizState, correctAnswer, onAnswer, 0)
    }
}

@Composable
fun QuizTimerView(segmentCount: Int, filledCount: Int, modifier: GlanceModifier = GlanceModifier) {
    Row(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        QuizTimerViewContent(segmentCount, filledCount)
    }
}

@Composable
fun AnswerOptionButton(
    text: String,
    onClick: (String) -> Unit,
    state: AnswerButtonState,
    modifier: GlanceModifier = GlanceModifier,
    enabled: Boolean = true,
) {
    // The when covers all four states with no else, so a new AnswerButtonState won't compile until
    // it gets a colour pair here; CORRECT and INCORRECT use white text, while DEFAULT and
    // TIMED_OUT use the inverse label colour.
    val (backgroundColorRes, textColorRes) = when(state) {
        AnswerButtonState.DEFAULT -> Pair(R.color.background_study_quaternary, R.color.label_study_inverse)
        AnswerButtonState.CORRECT -> Pair(R.color.study_correct, R.color.white)
        AnswerButtonState.INCORRECT -> Pair(R.color.study_incorrect, R.color.white)
        AnswerButtonState.TIMED_OUT -> Pair(R.color.study_timeout, R.color.label_study_inverse)
    }
    Button(
        text = text,
        onClick = { onClick(text) },
        modifier = modifier,
        enabled = enabled,
        style = TextStyles.defaultTextStyle.centered(),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorProvider(LocalContext, backgroundColorRes),
            contentColor = colorProvider(LocalContext, textColorRes),
        ),
    )
}
