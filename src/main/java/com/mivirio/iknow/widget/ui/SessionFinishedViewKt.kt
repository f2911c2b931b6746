/*
 * Shows the end-of-session screen: a full-size column whose content comes from ListItemContent,
 * given the quizzes, their results and both navigation callbacks. It also supplies a row-scoped
 * pair of menu buttons for returning to start or studying on.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.compose.ui.unit.dp
import androidx.glance.LocalContext
import androidx.glance.layout.Column
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.width
import com.mivirio.iknow.R
import resources.localString
import androidx.glance.layout.fillMaxSize

import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.widget.model.QuizInfo

@Composable
fun SessionFinishedView(
    quizzes: List<QuizInfo>,
    studyResults: List<StudyItemResult>,
    onReturnToStart: () -> Unit,
    onContinueStudy: () -> Unit,
) {
    Column(
        modifier = GlanceModifier.fillMaxSize(),
    ) {
        // The trailing 1 is a fixed argument; AnswerOptionsListView passes 0 in the same place.
        ListItemContent(quizzes, studyResults, onReturnToStart, onContinueStudy, 1)
    }
}

/**
 * The two buttons under the session results: back to the start screen, or study on.
 */
@Composable
fun RowScope.SessionFinishedButtons(onReturnToStart: () -> Unit, onContinueStudy: () -> Unit) {
    // Both buttons take defaultWeight, so they split the row's width equally around the 4 dp
    // spacer; their labels are read from string resources through the widget's context.
    MenuButton(localString(LocalContext, R.string.widget_return_to_start), onReturnToStart, GlanceModifier.defaultWeight())
    Spacer(modifier = GlanceModifier.width(4.dp))
    MenuButton(localString(LocalContext, R.string.widget_continue_study), onContinueStudy, GlanceModifier.defaultWeight())
}
