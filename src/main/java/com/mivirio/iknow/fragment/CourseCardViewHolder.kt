/*
 * Holds the views of one course card, each looked up once by id so binding code can set them
 * directly.
 */
package com.mivirio.iknow.fragment

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import adapter.ItemViewHolder
import com.mivirio.iknow.R

class CourseCardViewHolder(itemView: View) : ItemViewHolder(itemView) {
    val imageView: ImageView = itemView.findViewById(R.id.image)
    /**
     * ImageLoadCallback hides this spinner once the card image loads successfully.
     */
    val progressSpinner: ProgressBar = itemView.findViewById(R.id.progress_spinner)
    val titleView: TextView = itemView.findViewById(R.id.title)
    val descriptionView: TextView = itemView.findViewById(R.id.description)
    val difficultyLevelView: TextView = itemView.findViewById(R.id.difficulty_level)
    val courseCountView: TextView = itemView.findViewById(R.id.course_count)
}
