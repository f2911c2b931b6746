/*
 * Inflates the study calendar layout into a vertical LinearLayout and exposes its ViewPager and
 * DotsIndicator. No adapter is set here, and the two are not linked here.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.mivirio.iknow.R
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

class DailyStudyCalendarView : LinearLayout {
    val viewPager : ViewPager
    val pageIndicator : DotsIndicator

    internal constructor(context : Context?, attrs : AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.daily_study_calendar, this)
        orientation = VERTICAL
        viewPager = findViewById(R.id.view_pager)
        pageIndicator = findViewById(R.id.page_indicator)
    }
}
