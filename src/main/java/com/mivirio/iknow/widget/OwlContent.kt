/*
 * Picks the owl picture, the header title and the owl's click action from the widget's current
 * state, then draws them with Header. In a quiz, the title is the selected quiz's cue and the
 * owl's look depends on how that quiz is displayed. In every other state the title is fixed. Only
 * the Start and SessionFinished states make the owl open LaunchActivity.
 */
package com.mivirio.iknow.widget

import androidx.compose.runtime.Composable
import androidx.glance.action.actionStartActivity
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.LaunchActivity
import com.mivirio.iknow.widget.model.Answered
import com.mivirio.iknow.widget.model.Normal
import com.mivirio.iknow.widget.model.Quiz
import com.mivirio.iknow.widget.model.SessionFinished
import com.mivirio.iknow.widget.model.Start
import com.mivirio.iknow.widget.model.UIState
import com.mivirio.iknow.widget.ui.Header

class OwlContent(private val state: UIState, actions: AppWidgetActions) : @Composable () -> Unit {

    @Composable
    override operator fun invoke() {
        val owlImageId: Int
        val headerMain: String
        when (state.widgetState) {
            is Quiz -> {
                val quiz = state.widgetState.quizState
                // quiz.selectedIndex has to be a valid index into quizzes. The same element is
                // read again below to check the answer.
                headerMain = quiz.quizzes[quiz.selectedIndex].cue
                owlImageId = when (quiz.displayType) {
                    is Normal -> R.drawable.ic_owl_happy
                    is Answered -> {
                        // The owl shows a thumbs up only when the stored answer equals the
                        // selected quiz's response. Any other answer shows the worried owl.
                        if (quiz.displayType.answer == quiz.quizzes[quiz.selectedIndex].response) {
                            R.drawable.ic_owl_thumbs_up
                        } else {
                            R.drawable.ic_owl_worried
                        }
                    }
                    // What is left is TimedOut.
                    else -> R.drawable.ic_owl_worried_thinking
                }
            }

            is SessionFinished -> {
                owlImageId = R.drawable.ic_owl_pencil
                headerMain = "iKnow!"
            }

            else -> {
                owlImageId = R.drawable.ic_owl_happy
                headerMain = "iKnow!"
            }
        }

        // For every state except Start and SessionFinished, null is passed, so Header gets no
        // click action for the owl.
        val onClickAction = when (state.widgetState) {
            is Start -> actionStartActivity<LaunchActivity>()
            is SessionFinished -> actionStartActivity<LaunchActivity>()
            else -> null
        }

        Header(
            title = headerMain,
            icon = owlImageId,
            actionItems = listOf(),
            onOwlClick = onClickAction,
        )
    }
}
