package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize

import com.mivirio.iknow.model.ext.StudyItemResult

@Composable
fun SessionFinishedView(
    quizzes: List<StudyQuiz>,
    studyResults: List<StudyItemResult>,
    onReturnToStart: () -> Unit,
    onContinueStudy: () -> Unit,
) {
    Column(
        modifier = GlanceModifier.fillMaxSize(),
    ) {
        ListItemContent(quizzes, studyResults, onReturnToStart, onContinueStudy)
    }
}
