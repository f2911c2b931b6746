/*
 * Holds one saved-course row, looking up its views once. SavedCoursesAdapter fills them, showing
 * either checkIcon or progressText depending on whether progress is complete.
 */
package com.mivirio.iknow.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import adapter.ContextViewHolder
import com.mivirio.iknow.R

/**
 * The row is inflated without attaching it to group, because RecyclerView adds it.
 */
class SavedCourseViewHolder(inflater: LayoutInflater, group: ViewGroup) : ContextViewHolder(inflater.inflate(R.layout.list_item_saved_course, group, false))
{
    val titleView: TextView = itemView.findViewById(R.id.title)
    val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
    val progressText: TextView = itemView.findViewById(R.id.progress)
    val checkIcon: ImageView = itemView.findViewById(R.id.check_icon)
    val statsItem1Value: TextView = itemView.findViewById(R.id.stats_item1_value)
    val statsItem2Value: TextView = itemView.findViewById(R.id.stats_item2_value)
    val statsItem3Label: TextView = itemView.findViewById(R.id.stats_item3_label)
    val statsItem3Value: TextView = itemView.findViewById(R.id.stats_item3_value)
}
