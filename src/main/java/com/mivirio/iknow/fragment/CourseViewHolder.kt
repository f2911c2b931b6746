/*
 * Holds the views of one course directory row, each looked up once by id from the item view.
 */
package com.mivirio.iknow.fragment

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import adapter.ItemViewHolder
import com.mivirio.iknow.R

class CourseViewHolder(itemView: View) : ItemViewHolder(itemView) {
    val titleView : TextView = itemView.findViewById(R.id.title)
    val difficultyLevelView : TextView = itemView.findViewById(R.id.difficulty_level)
    val userCountView : TextView = itemView.findViewById(R.id.user_count)
    /**
     * CourseEnrollClickListener hides this toggle, shows addRemoveProgressBar and disables the
     * item view when it starts an add or remove task for the row.
     */
    val toggleAddRemoveView : ImageView = itemView.findViewById(R.id.toggle_add_remove)
    val addRemoveProgressBar : ProgressBar = itemView.findViewById(R.id.progress_bar_add_remove)
    /**
     * Separate from addRemoveProgressBar: this bar and progressView sit inside progressContainer,
     * while addRemoveProgressBar only stands in for the toggle.
     */
    val progressBar : ProgressBar = itemView.findViewById(R.id.progress_bar)
    val progressView : TextView = itemView.findViewById(R.id.progress)
    val difficultyLevelContainer : View = itemView.findViewById(R.id.difficulty_level_container)
    val progressContainer : View = itemView.findViewById(R.id.progress_container)
}
