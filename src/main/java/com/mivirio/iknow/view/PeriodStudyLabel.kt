package com.mivirio.iknow.view

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.mivirio.iknow.model.DailyStudyResults

/**
 * One statistic of a study period: its value, worked out by [valueSolver] from the period's
 * results, over its [title].
 */
class PeriodStudyLabel(
    context: Context,
    val title: String,
    val valueSolver: (List<DailyStudyResults>) -> String
) : AppCompatTextView(context) {

    companion object {
        fun create(
            context: Context,
            titleRes: Int,
            valueSolver: (List<DailyStudyResults>) -> String
        ): PeriodStudyLabel {
            return PeriodStudyLabel(context, context.getString(titleRes), valueSolver).apply {
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            }
        }
    }
}
