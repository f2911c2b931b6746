package com.mivirio.iknow.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.mivirio.iknow.R
import tooltip.StudyTipPopup

/**
 * One week page of the daily study calendar: a row of seven day labels (R.layout.daily_study_calendar_page).
 */
class CalendarPageView(context: Context) : LinearLayout(context) {

    /** Shows a day's study tip popup; without it a day click does nothing. */
    var tipHost: ((StudyTipPopup, View, Int, Int) -> Unit)? = null

    companion object {
        val dayIds = intArrayOf(
            R.id.calendar_day_1, R.id.calendar_day_2, R.id.calendar_day_3, R.id.calendar_day_4,
            R.id.calendar_day_5, R.id.calendar_day_6, R.id.calendar_day_7
        )
    }
}
