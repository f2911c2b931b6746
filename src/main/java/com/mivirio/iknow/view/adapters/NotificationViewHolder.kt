/*
 * Holds a home-list notification row's message text and close button, plus the HomeAdapter passed
 * in as listener; it only looks the views up and sets no content itself.
 */
package com.mivirio.iknow.view.adapters

import adapter.ContextViewHolder
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.mivirio.iknow.R

class NotificationViewHolder(val listener: HomeAdapter, inflater: LayoutInflater, group: ViewGroup): ContextViewHolder(inflater.inflate(R.layout.list_item_home_notifications, group, false)){

    val messageView: TextView   = itemView.findViewById(R.id.message)
    val closeButton: Button = itemView.findViewById(R.id.close_button)

}
