/*
 * Holds the title, difficulty and examples TextViews of one intro course row. They are looked up
 * once when the holder is created, so binding skips repeated findViewById calls.
 */
package com.mivirio.iknow.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R

class CourseItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = itemView.findViewById(R.id.title)
    val difficultyView: TextView = itemView.findViewById(R.id.difficulty_level)
    val examplesView: TextView = itemView.findViewById(R.id.examples)
}
