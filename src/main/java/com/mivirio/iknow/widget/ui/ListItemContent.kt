/*
 * Renders one of two layouts inside a column, chosen by kind: 0 draws the quiz answer buttons, and
 * any other value draws the finished-session result list with its two action buttons. The untyped
 * parameters change meaning with kind, and each branch casts them to what it needs, so callers
 * must pass matching types or the casts fail at runtime.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.wrapContentHeight

import androidx.glance.layout.Column
import androidx.glance.layout.padding
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.widget.model.QuizInfo
import com.mivirio.iknow.widget.model.Answered
import com.mivirio.iknow.widget.model.Normal
import com.mivirio.iknow.widget.model.WidgetState

@Composable
fun <T> ColumnScope.ListItemContent(
    items: List<T>,
    primary: Any,
    secondary: Any,
    callback: Function<*>,
    kind: Int
) {
    // For kind 0, items are option strings, primary is a WidgetState, secondary is the correct
    // answer and callback is a (String) -> Unit; for other kinds, items are QuizInfo, primary is a
    // StudyItemResult list, and secondary and callback are no-argument actions.
    when(kind) {
        0 -> {
            val optionList = items as List<String>
            val quizState = primary as WidgetState
            val correctAnswer = secondary as String
            val onAnswer = callback as (String) -> Unit

            optionList.forEach { option ->
                val state = when (quizState) {
                    is Answered -> {
                        // Only the picked option changes style: with answer "B" and correct "B", B
                        // is CORRECT; with correct "A", B is INCORRECT and A stays DEFAULT, so the
                        // right option is not shown after a wrong pick.
                        val answerButtonState = if(option == quizState.answer) {
                            if(correctAnswer == quizState.answer) {
                                AnswerButtonState.CORRECT
                            } else {
                                AnswerButtonState.INCORRECT
                            }
                        } else {
                            AnswerButtonState.DEFAULT
                        }
                        answerButtonState
                    }
                    is Normal -> {
                        AnswerButtonState.DEFAULT
                    }
                    else -> {
                        // On timeout (TimedOut), only the correct option is marked, with the TIMED_OUT style.
                        val answerButtonState = if(option == correctAnswer) {
                            AnswerButtonState.TIMED_OUT
                        } else {
                            AnswerButtonState.DEFAULT
                        }
                        answerButtonState
                    }
                }
                // Buttons are enabled only in the Normal state, so options can no longer be tapped
                // once answered or timed out.
                AnswerOptionButton(
                    text = option,
                    onClick = onAnswer,
                    state = state,
                    modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
                    enabled = quizState is Normal
                )
                // The 4dp gap follows every option, including the last.
                Spacer(modifier = GlanceModifier.height(4.dp))
            }
        } else -> {
            // Pairs each quiz in items with its result in primary, in the same order. remember
            // compares lists by equality, so the pairs are rebuilt only when the contents change.
            val fullList = remember(items, primary) { ArrayList((items as List<QuizInfo>).zip(primary as List<StudyItemResult>)) }
            // zip stops at the shorter list, so 5 quizzes with 3 results show only 3 rows.
            LazyColumn(
                modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
            ) {
                items(fullList.size, SessionFinishedKeyLambda(fullList)) { index ->
                    // Each result row fills the width with 4dp of padding on every side; a null
                    // resultType is shown as OK.
                    Column(modifier = GlanceModifier.fillMaxWidth().padding(4.dp)) {
                        SingleResultView(fullList[index].first.cue, fullList[index].second.resultType ?: StudyItemResult.ResultType.OK)
                    }
                }
            }
            Spacer(modifier = GlanceModifier.height(4.dp))
            // secondary goes first and callback second to SessionFinishedButtons, both cast to
            // no-argument actions.
            Row(
                modifier = GlanceModifier.fillMaxWidth().wrapContentHeight(),
                content = { SessionFinishedButtons(secondary as () -> Unit, callback as () -> Unit) }
            )
        }
    }
}
