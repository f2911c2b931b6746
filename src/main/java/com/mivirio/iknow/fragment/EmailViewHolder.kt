/*
 * Holds one email row's text view, looked up once at construction, together with the EmailType
 * that row shows.
 */
package com.mivirio.iknow.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R

class EmailViewHolder(itemView: View, val type: EmailType) : RecyclerView.ViewHolder(itemView) {

    val emailTextView: TextView = itemView.findViewById(R.id.email_text_view)

}
