/*
 * Holds a list row's cue text and details text views, found once per row so they can be filled on
 * each bind.
 */
package com.mivirio.iknow.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R

class CueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val cueText: TextView = itemView.findViewById<TextView>(R.id.cue_text)!!
    val detailsText: TextView = itemView.findViewById<TextView>(R.id.details_text)!!
}
