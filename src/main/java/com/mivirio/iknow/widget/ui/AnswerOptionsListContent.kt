/*
 * Renders one answer button per option in a column, picking each button's look from the quiz
 * display type. An answer display colours only the option the user picked, a timeout display marks
 * the correct option, and a timer display leaves every button plain. Buttons are enabled only
 * while the display type is a timer.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.defaultWeight
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import com.mivirio.iknow.widget.model.AnswerDisplayType
import com.mivirio.iknow.widget.model.DisplayType
import com.mivirio.iknow.widget.model.TimeoutDisplayType
import com.mivirio.iknow.widget.model.TimerDisplayType

class AnswerOptionsListContent(
    private val answerOptions: List<String>,
    private val displayType: DisplayType,
    private val correctAnswer: String,
    private val onAnswerClick: (answer: String) -> Unit,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        for (option in answerOptions) {
            // For example, with response "B" and correct answer "A", option "B" becomes INCORRECT
            // and "A" stays DEFAULT, so the correct option is not revealed here.
            val answerDisplayType = when (displayType) {
                is AnswerDisplayType -> {
                    // Only the option the user picked is highlighted as correct or incorrect
                    if (option == displayType.response) {
                        if (correctAnswer == displayType.response) {
                            AnswerButtonState.CORRECT
                        } else {
                            AnswerButtonState.INCORRECT
                        }
                    } else {
                        AnswerButtonState.DEFAULT
                    }
                }

                is TimerDisplayType -> {
                    AnswerButtonState.DEFAULT
                }

                // Matched as a single value rather than by type, and only the option equal to the
                // correct answer is flagged.
                TimeoutDisplayType -> {
                    if (option == correctAnswer) {
                        AnswerButtonState.TIMED_OUT
                    } else {
                        AnswerButtonState.DEFAULT
                    }
                }
            }

            AnswerOptionButton(
                text = option,
                onAnswerClick = onAnswerClick,
                buttonState = answerDisplayType,
                modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
                enabled = displayType is TimerDisplayType
            )

            // A fixed 4 dp gap follows every option, the last one included.
            Spacer(modifier = GlanceModifier.height(4.dp))
        }
    }
}
