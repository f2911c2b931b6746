/*
 * Holds the home list's daily-study row, looking up the calendar, flame icon and current and best
 * streak labels once when the holder is built.
 */
package com.mivirio.iknow.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import adapter.ContextViewHolder
import com.mivirio.iknow.R
import com.mivirio.iknow.view.DailyStudyCalendarView

/**
 * A null inflater throws NullPointerException here, before any view exists; a null group only
 * means the row gets no parent layout params.
 */
class HomeDailyStudyViewHolder(inflater: LayoutInflater?, group: ViewGroup?) : ContextViewHolder(inflater!!.inflate(R.layout.list_item_home_daily_study, group, false)) {
    val calendarView: DailyStudyCalendarView
    val flameIcon: ImageView
    val currentStreakValue: TextView
    val bestStreakValue: TextView

    init {
        calendarView = itemView.findViewById(R.id.daily_study_calendar)
        flameIcon = itemView.findViewById(R.id.flame_icon)
        currentStreakValue = itemView.findViewById(R.id.current_streak_value)
        bestStreakValue = itemView.findViewById(R.id.best_streak_value)
    }
}
