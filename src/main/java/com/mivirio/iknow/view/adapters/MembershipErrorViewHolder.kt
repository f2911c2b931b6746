/*
 * Holds a membership list error row, inflated unattached, and exposes its title and description
 * text views; each !! fails construction if its id is missing from the layout.
 */
package com.mivirio.iknow.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.mivirio.iknow.R
import adapter.ContextViewHolder

class MembershipErrorViewHolder(
    inflater: LayoutInflater,
    container: ViewGroup?
): ContextViewHolder(
    inflater.inflate(R.layout.list_item_membership_error, container, false)
) {
    val errorTitle = itemView.findViewById<TextView>(R.id.error_title)!!
    val errorDescription = itemView.findViewById<TextView>(R.id.error_description)!!
}
