/*
 * Lays out one fixed-height page with a since date, an until date and a container for period
 * statistics. A companion helper builds a two-line date label with a styled day part.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.mivirio.iknow.R
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

class PeriodStudyPageView(context: Context): LinearLayout(context, null) {
    val sinceDate: TextView
    val untilDate: TextView
    val periodStatsContainer: LinearLayout
    init {
        View.inflate(context, R.layout.period_study_view_page, this)

        // Inflate as root element
        orientation = VERTICAL
        // Horizontal padding and the fixed page height come from dimension resources; layoutParams
        // is set here, so the page takes the full width and that height when it is added.
        context.resources.apply {
            getDimensionPixelSize(R.dimen.home_daily_study_calendar_page_padding_horizontal).let {
                setPadding(it, 0, it, 0)
            }
            val pageHeight = getDimensionPixelSize(R.dimen.home_daily_study_calendar_page_height)
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageHeight)
        }

        sinceDate = findViewById(R.id.since_date)
        untilDate = findViewById(R.id.until_date)
        periodStatsContainer = findViewById(R.id.period_stats_container)
    }

    companion object{

        /**
         * Returns the MM-dd text on the first line and the four-digit yyyy year on the second, so
         * the label always takes two lines.
         */
        fun buildDateLabel(date: ZonedDateTime): SpannableStringBuilder {
            val day = date.format(DateTimeFormatter.ofPattern("MM-dd"))
            val year = date.format(DateTimeFormatter.ofPattern("yyyy"))
            return SpannableStringBuilder().let { string ->
                val dayBoldStartIndex = string.length
                val dayBoldSpan = StyleSpan(Typeface.BOLD)
                val dayBoldSpanEndIndex = string.length
                val daySizeSpan = RelativeSizeSpan(1.2f)
                string.append(day)
                // Both spans start at index 0 of the empty builder and end after the five MM-dd
                // characters, so only the day is bold and 1.2 times larger;
                // SPAN_INCLUSIVE_EXCLUSIVE keeps the year appended next outside both spans.
                string.setSpan(daySizeSpan, dayBoldSpanEndIndex, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                string.setSpan(dayBoldSpan, dayBoldStartIndex, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                string.append("\n$year")
                string
            }
        }
    }
}
