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
import com.mivirio.iknow.widget.model.WidgetState

@Composable
fun QuizView(
    response: String,
    answerOptions: List<String>,
    onAnswerClick: (Int, String) -> Unit,
    progress: Float,
    displayType: WidgetState,
    modifier: GlanceModifier = GlanceModifier,
) {
    Column(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        QuizViewContent(response, answerOptions, onAnswerClick, progress, displayType)
    }
}

@Composable
fun AnswerOptionsListView(
    answerOptions: List<String>,
    onClick: (String) -> Unit,
    response: String,
    displayType: WidgetState,
    modifier: GlanceModifier = GlanceModifier,
) {
    Column(modifier) {
        for ((index, option) in answerOptions.withIndex()) {
            val answerState = option.answerButtonState(index, response, displayType)

            AnswerOptionButton(
                text = option, onClick = onClick, state = answerState,
                modifier = GlanceModifier.defaultWeight().padding(8.dp),
                enabled = displayType == WidgetState.QUESTION,
            )
        }
    }
}

@Composable
fun QuizTimerView(segmentCount: Int, filledCount: Int, modifier: GlanceModifier = GlanceModifier) {
    Row(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        QuizTimerSegments(segmentCount, filledCount)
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
    val (backgroundColorRes, textColorRes) = when(state) {
        AnswerButtonState.DEFAULT -> Pair(R.color.background_study_quaternary, R.color.label_study_inverse)
        AnswerButtonState.CORRECT -> Pair(R.color.study_correct, R.color.white)
        AnswerButtonState.INCORRECT -> Pair(R.color.study_incorrect, R.color.white)
        AnswerButtonState.TIMEOUT -> Pair(R.color.study_timeout, R.color.label_study_inverse)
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

private fun String.answerButtonState(
    index: Int,
    response: String,
    displayType: WidgetState,
): AnswerButtonState {
    if (displayType != WidgetState.RESULTS) {
        return AnswerButtonState.DEFAULT
    }
    if (index == AnswerFilter.CORRECT_INDEX) {
        return AnswerButtonState.CORRECT
    }
    if (response == this) {
        return AnswerButtonState.INCORRECT
    }
    return AnswerButtonState.TIMEOUT
}
