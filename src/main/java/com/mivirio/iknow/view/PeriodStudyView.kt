/*
 * Inflates a vertical layout holding a ViewPager and a dots indicator and keeps both as public
 * fields. This view sets no adapter on the pager and does not connect the indicator to it.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.mivirio.iknow.R
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

class PeriodStudyView (context: Context, attrs: AttributeSet?)
    : LinearLayout(context, attrs) {

    val pager : ViewPager
    val pageIndicator : DotsIndicator

    init {
        inflate(context, R.layout.period_study_view, this)

        orientation = VERTICAL
        pager = findViewById(R.id.period_view_pager)
        pageIndicator = findViewById(R.id.page_indicator)
    }
}
