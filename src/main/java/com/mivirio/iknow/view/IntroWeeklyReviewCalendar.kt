/*
 * Shows a seven-day strip centred on today, covering three days before, today and three days
 * after. Each day is labelled with its weekday name and has a drawable below it. Today gets a
 * check-circle image and the other days a ring image, with 48dp versions on large screens and 36dp
 * ones otherwise. The child views are inflated in the constructor and labelled in onFinishInflate,
 * so the labels are set only when this view is itself inflated from XML.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.module.ActivityChecks
import com.mivirio.iknow.R
import com.mivirio.iknow.utils.DateUtils
import java.util.Calendar

class IntroWeeklyReviewCalendar(context: Context, attrs: AttributeSet): BoundedLinearLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.intro_weekly_review_calendar, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val context = context
        // Both images come from the same screen-size check, so all seven cells use one size.
        val backgroundImage = if (ActivityChecks.isLargeScreen(context)) {
            ResourcesCompat.getDrawable(resources, R.drawable.ic_ring_white_48dp, null)
        } else {
            ResourcesCompat.getDrawable(resources, R.drawable.ic_ring_white_36dp, null)
        }

        val targetImage = if (ActivityChecks.isLargeScreen(context)) {
            ResourcesCompat.getDrawable(resources, R.drawable.ic_check_circle_blue_48dp, null)
        } else {
            ResourcesCompat.getDrawable(resources, R.drawable.ic_check_circle_blue_36dp, null)
        }

        // Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), and no wrapping is done here,
        // so the values passed to getDayOfWeekName range from -2 (Sunday minus three) to 10
        // (Saturday plus three).
        val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)

        findViewById<TextView>(R.id.calendar_three_days_ago).also {
            val dayName = DateUtils.getDayOfWeekName(currentDay - 3)
            it.setText(dayName)
            it.setCompoundDrawablesWithIntrinsicBounds(null, null, null, backgroundImage)
        }
        findViewById<TextView>(R.id.calendar_two_days_ago).also {
            val dayName = DateUtils.getDayOfWeekName(currentDay - 2)
            it.setText(dayName)
            it.setCompoundDrawablesWithIntrinsicBounds(null, null, null, backgroundImage)
        }
        findViewById<TextView>(R.id.calendar_one_day_ago).also {
            val dayName = DateUtils.getDayOfWeekName(currentDay - 1)
            it.setText(dayName)
            it.setCompoundDrawablesWithIntrinsicBounds(null, null, null, backgroundImage)
        }
        // Only today's cell uses targetImage.
        findViewById<TextView>(R.id.calendar_today).also {
            val dayName = DateUtils.getDayOfWeekName(currentDay)
            it.setText(dayName)
            it.setCompoundDrawablesWithIntrinsicBounds(null, null, null, targetImage)
        }
        findViewById<TextView>(R.id.calendar_one_day_after).also {
            val dayName = DateUtils.getDayOfWeekName(currentDay + 1)
            it.setText(dayName)
            it.setCompoundDrawablesWithIntrinsicBounds(null, null, null, backgroundImage)
        }
        findViewById<TextView>(R.id.calendar_two_days_after).also {
            val dayName = DateUtils.getDayOfWeekName(currentDay + 2)
            it.setText(dayName)
            it.setCompoundDrawablesWithIntrinsicBounds(null, null, null, backgroundImage)
        }
        findViewById<TextView>(R.id.calendar_three_days_after).also {
            val dayName = DateUtils.getDayOfWeekName(currentDay + 3)
            it.setText(dayName)
            it.setCompoundDrawablesWithIntrinsicBounds(null, null, null, backgroundImage)
        }
    }
}
