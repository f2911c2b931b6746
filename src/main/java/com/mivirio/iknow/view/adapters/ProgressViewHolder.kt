/*
 * Holds the home list's progress row. For each of the learning, familiar and mastered groups, it
 * exposes a container view and a TextView for the count. Each view is found once by id, so the
 * adapter can fill in counts or show and hide groups without searching the layout again.
 */
package com.mivirio.iknow.view.adapters

import adapter.ContextViewHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mivirio.iknow.R

class ProgressViewHolder(inflater: LayoutInflater, group: ViewGroup) :
    ContextViewHolder(inflater.inflate(R.layout.list_item_home_item_progress, group, false)) {

    val learningContainer: View = itemView.findViewById(R.id.items_learning_container)
    val familiarContainer: View = itemView.findViewById(R.id.items_familiar_container)
    val masteredContainer: View = itemView.findViewById(R.id.items_mastered_container)
    val learningCount: TextView = itemView.findViewById(R.id.items_learning)
    val familiarCount: TextView = itemView.findViewById(R.id.items_familiar)
    val masteredCount: TextView = itemView.findViewById(R.id.items_mastered)


}
