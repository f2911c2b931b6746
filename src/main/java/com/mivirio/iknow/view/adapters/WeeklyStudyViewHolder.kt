/*
 * Row holder for the weekly study graph; the inflated layout's root view itself must be a
 * WeeklyStudyGraph, or the cast below throws.
 */
package com.mivirio.iknow.view.adapters

import adapter.ContextViewHolder
import android.view.LayoutInflater
import android.view.ViewGroup
import com.mivirio.iknow.R
import com.mivirio.iknow.view.WeeklyStudyGraph

class WeeklyStudyViewHolder(inflater: LayoutInflater, group: ViewGroup)
    : ContextViewHolder(inflater.inflate(R.layout.list_item_home_weekly_study, group, false)) {

    val weeklyStudyGraph: WeeklyStudyGraph = itemView as WeeklyStudyGraph

}
