/*
 * Holds a home list header row with a title and a subtitle, which bind refills for each position.
 */
package com.mivirio.iknow.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import adapter.ContextViewHolder
import androidx.annotation.DrawableRes
import com.mivirio.iknow.R
import listener.BaseClickListener

class HomeHeaderViewHolder(inflater: LayoutInflater, group: ViewGroup) : ContextViewHolder(inflater.inflate(R.layout.list_item_home_header, group, false))
{
    val titleView: TextView = itemView.findViewById(R.id.text1)
    val subtitleView: TextView = itemView.findViewById(R.id.text2)

    /**
     * Passing 0 for drawableResId clears the subtitle's end drawable, and a null listener removes
     * the row's click listener.
     */
    fun bind(title: String?, subtitle: String?, @DrawableRes drawableResId: Int, listener: BaseClickListener?)
    {
        titleView.text = title
        subtitleView.text = subtitle
        // The drawable goes in the right slot only, with its intrinsic size as bounds.
        subtitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResId, 0)
        itemView.setOnClickListener(listener)
    }
}
