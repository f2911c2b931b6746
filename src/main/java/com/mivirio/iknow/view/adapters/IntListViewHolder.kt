/*
 * List setting row that turns the selected toggle's label back into an Int before storing it.
 */
package com.mivirio.iknow.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

class IntListViewHolder(inflater: LayoutInflater, group: ViewGroup): ListSettingViewHolder(inflater, group){
    override fun parseValue(value: String): Any {
        // Labels come from key.toString(), so an Int key 10 gives back 10.
        return value.toInt()
    }
}
