/*
 * Chooses the widget body for the current widget state and starts the side effects that state
 * needs; invoke must run inside a composition. Init only starts the first load and Loading shows a
 * message. Start offers a start button or a language picker. Quiz shows the current question with
 * a progress value and schedules what follows. SessionFinished shows the results, and an error
 * shows its message with an OpenAppWidgetAction.
 */
package com.mivirio.iknow.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import com.mivirio.iknow.widget.model.Init
import com.mivirio.iknow.widget.model.Loading
import com.mivirio.iknow.widget.model.Normal
import com.mivirio.iknow.widget.model.Quiz
import com.mivirio.iknow.widget.model.SessionFinished
import com.mivirio.iknow.widget.model.Start
import com.mivirio.iknow.widget.model.TimedOut
import com.mivirio.iknow.widget.model.UIState
import com.mivirio.iknow.widget.model.WidgetStateError
import com.mivirio.iknow.widget.ui.ErrorView
import com.mivirio.iknow.widget.ui.QuizView
import com.mivirio.iknow.widget.ui.SelectLanguageView
import com.mivirio.iknow.widget.ui.SessionFinishedView
import com.mivirio.iknow.widget.ui.StartView
import com.mivirio.iknow.widget.ui.LoadingView
import com.mivirio.iknow.widget.model.Answered

internal class WidgetContentLambda(
    private val context: Context,
    private val glanceId: GlanceId,
    private val actions: AppWidgetActions,
    private val widget: IknowAppWidget,
    private val state: UIState,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        val widgetState = state.widgetState
        when (widgetState) {
            is Init -> {
                // Keyed on Unit, the load starts once while Init stays composed; nothing is drawn
                // in the meantime.
                LaunchedEffect(Unit) { startInitialLoad(actions) }
            }
            is Loading -> {
                LoadingView(messageId = widgetState.messageId)
            }
            is Start -> {
                Spacer(
                    modifier = GlanceModifier
                        .height(8.dp)
                )
                val languages = widgetState.languages
                // Exactly one language goes straight to mode selection; zero or several languages
                // show the language picker.
                if (languages.size == 1) {
                    StartView(onStart = remember(actions, languages) { ModeSelectAction(actions, languages) })
                } else {
                    SelectLanguageView(languages, remember(actions) { startDefaultSessionAndLoadData(actions) })
                }
            }
            is Quiz -> {
                val quizState = widgetState.quizState
                // selectedIndex has to lie in 0 until quizzes.size, or this lookup throws.
                val quiz = quizState.quizzes[quizState.selectedIndex]
                // Progress is the share of questions before the current one: index 2 of 5 gives
                // 2/5 = 0.4, and the first question shows 0.
                QuizView(
                    quiz.response,
                    quiz.answerOptions.toList(),
                    remember(scope, actions) { AnswerCallback(scope, actions) },
                    quizState.selectedIndex.toFloat() / quizState.quizzes.size,
                    quizState.displayType,
                    GlanceModifier.fillMaxSize()
                )
                // While the menu is open, none of these effects is composed, so an effect already
                // running is cancelled when the menu opens.
                if (!state.showMenu) {
                    when (quizState.displayType) {
                        is Answered -> {
                            // Keyed on Unit, it runs once each time the Answered branch enters
                            // composition.
                            LaunchedEffect(Unit) { nextQuizAfter1200Ms(actions) }
                        }
                        is Normal -> {
                            // Keyed on widgetState, so any new quiz state cancels the running
                            // timer and starts a fresh one.
                            LaunchedEffect(widgetState) { runQuizTimer(actions) }
                        }
                        is TimedOut -> {
                            LaunchedEffect(Unit) { nextQuizAfter2000Ms(actions) }
                        }
                    }
                }
            }
            is SessionFinished -> {
                Spacer(
                    modifier = GlanceModifier
                        .height(8.dp)
                )
                // Runner codes 0 and 1 feed the view's two callbacks; AppWidgetActionRunner
                // decides what each code does.
                SessionFinishedView(
                    widgetState.quizzes,
                    widgetState.studyResults,
                    remember(actions) { AppWidgetActionRunner(actions, 0) },
                    remember(actions) { AppWidgetActionRunner(actions, 1) },
                )
            }
            is WidgetStateError -> {
                Spacer(
                    modifier = GlanceModifier
                        .height(8.dp)
                )
                // The open action is remembered per widget, context and id, so recompositions with
                // the same values reuse it.
                ErrorView(
                    widgetState.error.messageId,
                    remember(widget, context, glanceId) { OpenAppWidgetAction(widget, context, glanceId) },
                    GlanceModifier
                        .fillMaxSize()
                )
            }
        }
    }
}
