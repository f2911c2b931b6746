/*
 * Builds the language picker. SelectLanguageView fills the available space with a vertically
 * centred column and delegates to SelectLanguageItemList, which turns the set of language codes
 * into a lazy list with one SelectLanguageItem per code.
 */
package com.mivirio.iknow.widget.ui

import android.util.Log

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.fillMaxSize

@Composable
fun SelectLanguageView(
    studyLanguages: Set<String>,
    onLanguageSelected: (String) -> Unit,
    modifier: GlanceModifier = GlanceModifier,
) {
    // Both log calls run on every composition of this view, and the second prints the whole set of
    // codes.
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

/**
 * One button per study language, in a list that takes the column's spare height.
 */
@Composable
fun ColumnScope.SelectLanguageItemList(
    studyLanguages: Set<String>,
    onLanguageSelected: (String) -> Unit,
) {
    // The set is copied to a list so rows can be looked up by index; order follows the set's
    // iteration order, and an empty set gives an empty list.
    val items = studyLanguages.toList()
    LazyColumn(modifier = GlanceModifier.fillMaxWidth().defaultWeight()) {
        items(items.size, SelectLanguageKeyLambda(items)) { index ->
            Column { SelectLanguageItem(items[index], onLanguageSelected) }
        }
    }
}
