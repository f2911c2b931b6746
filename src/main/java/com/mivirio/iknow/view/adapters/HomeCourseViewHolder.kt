/*
 * Holds one home-list course row: it inflates the row layout and looks up its child views once, so
 * binding code can fill them without repeated findViewById calls.
 */
package com.mivirio.iknow.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import adapter.ContextViewHolder
import com.mivirio.iknow.R

/**
 * The row is inflated against group only for layout params and is not attached, because
 * RecyclerView adds the item view to its parent itself.
 */
class HomeCourseViewHolder(homeAdapter: HomeAdapter?, inflater: LayoutInflater, group: ViewGroup) : ContextViewHolder(inflater.inflate(R.layout.list_item_home_course, group, false))
{
    val titleView: TextView = itemView.findViewById(R.id.title)
    val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
    val progressText: TextView = itemView.findViewById(R.id.progress)
    val checkIcon: View = itemView.findViewById(R.id.check_icon)
    val startButton: View = itemView.findViewById(R.id.start_button)
    val startIcon: View = itemView.findViewById(R.id.start_icon)
    val downloadIcon: View = itemView.findViewById(R.id.download_icon)
    val downloadSpinner: ProgressBar = itemView.findViewById(R.id.download_spinner)
    val statsItem1Value: TextView = itemView.findViewById(R.id.stats_item1_value)
    val statsItem2Value: TextView = itemView.findViewById(R.id.stats_item2_value)
    val statsItem3Label: TextView = itemView.findViewById(R.id.stats_item3_label)
    val statsItem3Value: TextView = itemView.findViewById(R.id.stats_item3_value)
}
