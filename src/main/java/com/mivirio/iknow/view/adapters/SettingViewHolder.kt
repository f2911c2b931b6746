/*
 * Base for settings rows: inflates the given layout, finds the shared title view, and bind shows
 * the preference's title. Subclasses override bind, call this version first, then set up their own
 * control.
 */
package com.mivirio.iknow.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R
import com.mivirio.iknow.preference.StudyPreference

abstract class SettingViewHolder(layoutId: Int, inflater: LayoutInflater?, group: ViewGroup?)
    : RecyclerView.ViewHolder(inflater!!.inflate(layoutId, group, false)) {

    val titleView: TextView = itemView.findViewById(R.id.study_settings_title)

    open fun bind(preference: StudyPreference<*>) {
        // title is used as a string resource id.
        titleView.text = itemView.context.getString(preference.title)
    }
}
