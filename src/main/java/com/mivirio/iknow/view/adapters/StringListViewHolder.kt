/*
 * List setting row whose parseValue stores the selected toggle's label unchanged as a String.
 */
package com.mivirio.iknow.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

class StringListViewHolder(inflater: LayoutInflater, group: ViewGroup): ListSettingViewHolder(inflater, group){
    override fun parseValue(value: String): Any {
        return value
    }
}
