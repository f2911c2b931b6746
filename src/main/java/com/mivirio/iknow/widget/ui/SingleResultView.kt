/*
 * Draws one entry of the results list: the result text on a rounded strip with the secondary study
 * background, followed by a 24 dp icon. Both the icon's image and its tint are chosen from the
 * result type. The text takes all remaining width, so the icon stays at the row's end.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.unit.ColorProvider

import colors.colorProvider
import com.mivirio.iknow.R
import com.mivirio.iknow.model.ext.StudyItemResult

@Composable
fun SingleResultView(
    resultText: String,
    resultType: StudyItemResult.ResultType,
) {
    Column {
        Row(
            modifier = GlanceModifier
                .padding(4.dp)
                .fillMaxWidth()
                .padding(4.dp)
                .background(R.color.background_study_secondary)
                .cornerRadius(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The text colour is a fixed white, unlike the icon tint, which is read from a colour
            // resource.
            Text(
                resultText,
                modifier = GlanceModifier.defaultWeight(),
                style = TextStyles.defaultTextStyle.copy(
                    color = ColorProvider(Color.White),
                ),
            )
            Spacer(GlanceModifier.width(4.dp))
            // Only INCORRECT and TIMEOUT get their own colour; every other ResultType falls to the
            // correct colour through else.
            val colorId = when (resultType) {
                StudyItemResult.ResultType.INCORRECT -> R.color.study_incorrect
                StudyItemResult.ResultType.TIMEOUT -> R.color.study_timeout
                else -> R.color.study_correct
            }
            Image(
                provider = ImageProvider(when(resultType) {
                    StudyItemResult.ResultType.INCORRECT -> R.drawable.ic_answer_wrong
                    StudyItemResult.ResultType.TIMEOUT -> R.drawable.ic_quiz_timedout
                    else -> R.drawable.ic_answer_correct
                }),
                contentDescription = null,
                modifier = GlanceModifier.size(24.dp),
                colorFilter = ColorFilter.tint(colorProvider(LocalContext, colorId)),
            )
        }
    }
}
