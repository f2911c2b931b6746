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

import com.mivirio.iknow.loader.ContentIdFilter
import com.mivirio.iknow.widget.model.Answered
import com.mivirio.iknow.widget.model.Normal
import com.mivirio.iknow.widget.model.TimedOut
import com.mivirio.iknow.widget.model.WidgetState

@Composable
fun <T> ColumnScope.ListItemContent(
    items: List<T>,
    primary: Any,
    secondary: Any,
    callback: Function<*>,
    kind: Int
) {
    // kind 0 draws answer buttons and any other value draws the finished-session list. The casts
    // below assume the caller passes the matching types for each kind.
    when(kind) {
        0 -> {
            val optionList = items as List<String>
            val quizState = primary as WidgetState
            val correctAnswer = secondary as String
            val onAnswer = callback as (String) -> Unit

            optionList.forEach { option ->
                val state = when (quizState) {
                    is Answered -> {
                        // Only the chosen option is colored: CORRECT if it equals correctAnswer,
                        // otherwise INCORRECT. Unchosen options stay DEFAULT.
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
                    TimedOut -> {
                        // On timeout, only the correct option is marked, with the TIMED_OUT style.
                        val answerButtonState = if(option == correctAnswer) {
                            AnswerButtonState.TIMED_OUT
                        } else {
                            AnswerButtonState.DEFAULT
                        }
                        answerButtonState
                    }
                }
                // Buttons accept taps only while the question is unanswered (Normal).
                AnswerOptionButton(
                    option = option,
                    onClick = onAnswer,
                    buttonState = state,
                    modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
                    isEnabled = quizState is Normal
                )
                Spacer(modifier = GlanceModifier.height(4.dp))
            }
        } else -> {
            // Appends primary's items after items. remember compares lists by equality, so the
            // filter is rebuilt only when the combined contents change.
            val fullList: List<T> = items + (primary as List<T>)
            LazyColumn(
                modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
                content = remember(fullList) { ContentIdFilter(fullList, 2) }
            )
            Spacer(modifier = GlanceModifier.height(4.dp))
            // secondary and callback become the two finished-session button actions, in that
            // order.
            Row(
                modifier = GlanceModifier.fillMaxWidth().wrapContentHeight(),
                content = { SessionFinishedButtons(secondary as () -> Unit, callback as () -> Unit) }
            )
        }
    }
}
