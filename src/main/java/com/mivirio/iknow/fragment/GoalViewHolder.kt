/*
 * Holds the views of one goal row, found once by id. It includes an image group and a spinner
 * shown while the goal image loads.
 */
package com.mivirio.iknow.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R

class GoalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.goal_title)
    val imageView: ImageView = itemView.findViewById(R.id.goal_image)
    val imageGroup: Group = itemView.findViewById(R.id.goal_image_group)
    /**
     * ImageLoadCallback hides this spinner when the goal image loads successfully.
     */
    val imageSpinner: View = itemView.findViewById(R.id.goal_image_spinner)
    val seriesView: TextView = itemView.findViewById(R.id.goal_series)
    val levelView: TextView = itemView.findViewById(R.id.goal_level)
}
