/*
 * Holds the home row for items ready to study: a count label, a description and the start-learning
 * button. Each is found once by id so the adapter can set their text and click handling.
 */
package com.mivirio.iknow.view.adapters

import adapter.ContextViewHolder
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.mivirio.iknow.R

class ReadyItemsViewHolder(inflater: LayoutInflater, group: ViewGroup)
    : ContextViewHolder(inflater.inflate(R.layout.list_item_home_ready_items, group, false)) {

    val itemCount: TextView = itemView.findViewById(R.id.item_count)
    val description: TextView = itemView.findViewById(R.id.description)
    val startLearningButton: Button = itemView.findViewById(R.id.start_learning)
}
