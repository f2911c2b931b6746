package com.mivirio.iknow.widget.ui

import android.util.Log

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize

@Composable
fun SelectLanguageView(
    studyLanguages: Set<String>,
    onLanguageSelected: (String) -> Unit,
    modifier: GlanceModifier = GlanceModifier,
) {
    Log.d("IKNOW WIDGET", "CONTENT: Start")
    Log.d("IKNOW WIDGET", "START: study languages $studyLanguages")
    Column(
        modifier = modifier
            .fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SelectLanguageItemList(studyLanguages, onLanguageSelected)
    }
}
