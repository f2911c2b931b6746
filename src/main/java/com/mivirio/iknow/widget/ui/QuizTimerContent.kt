/*
 * Draws the countdown as a row of 40 dp segments, one per total second, with 4 dp gaps between
 * them. Segments whose index is below currentSeconds are filled orange, and the rest use the
 * contrast background.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.background
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.width
import com.mivirio.iknow.R

class QuizTimerContent(
    private val totalSeconds: Int,
    private val currentSeconds: Int,
) {
    @Composable
    operator fun RowScope.invoke() {
        // For example, a total of 5 with current 2 fills indices 0 and 1; a total of zero or less
        // draws nothing.
        for (index in 0 until totalSeconds) {
            Spacer(
                modifier = GlanceModifier
                    .width(40.dp)
                    .fillMaxHeight()
                    .background(
                        if (index < currentSeconds) {
                            R.color.app_orange
                        } else {
                            R.color.background_alpha_contrast
                        }
                    )
                    .cornerRadius(8.dp)
            )
            // No gap is added after the last segment, so the row has no trailing space.
            if (index < totalSeconds - 1) {
                Spacer(
                    GlanceModifier.width(4.dp)
                )
            }
        }
    }
}
