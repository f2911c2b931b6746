package com.mivirio.iknow.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R

/**
 * View holder of the title in a list itemViewType
 *
 */
class TitleViewHolder(view: View) :
    RecyclerView.ViewHolder(view)
{
    //region Child views

    val titleText: TextView = itemView.findViewById(R.id.title_text_view)

    //endregion
}
