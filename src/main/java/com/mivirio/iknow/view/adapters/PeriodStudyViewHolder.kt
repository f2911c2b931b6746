/*
 * Inflates the home list's period-study row and exposes its PeriodStudyView, found once by id, for
 * the adapter to fill.
 */
package com.mivirio.iknow.view.adapters

import adapter.ContextViewHolder
import android.view.LayoutInflater
import android.view.ViewGroup
import com.mivirio.iknow.R
import com.mivirio.iknow.view.PeriodStudyView

class PeriodStudyViewHolder(inflater: LayoutInflater, group: ViewGroup): ContextViewHolder(inflater.inflate(R.layout.list_item_home_period_study, group, false)) {

    val periodStudyView: PeriodStudyView = itemView.findViewById(R.id.period_study_view)

}
