/*
 * Draws a segmented countdown bar in a row: segmentCount rounded 40dp blocks, with the first
 * filledCount in orange and the rest in the contrast color, separated by 4dp gaps.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.width

import com.mivirio.iknow.R

@Composable
fun RowScope.QuizTimerViewContent(
    segmentCount: Int,
    filledCount: Int,
) {
    val maxSegments = segmentCount
    repeat(maxSegments) { index ->
        val colorRes = if (index < filledCount) {
            R.color.app_orange
        } else {
            R.color.background_alpha_contrast
        }

        Spacer(GlanceModifier.width(40.dp)
            .fillMaxHeight()
            .background(colorRes)
            .cornerRadius(8.dp))

        // Gap between segments, none after the last one
        if (index < maxSegments - 1) {
            Spacer(modifier = GlanceModifier.width(4.dp))
        }
    }
}
