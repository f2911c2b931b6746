/*
 * Shows study preferences in a RecyclerView, one row type per preference viewType.
 * onCreateViewHolder maps view types 0 to 3 to switch, string-list, int-list and range holders.
 * onBindViewHolder casts the preference to the subtype that matches the holder. It then passes any
 * extra data first, such as options or slider bounds, and calls bind last.
 */
package com.mivirio.iknow.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.preference.ListStudyPreference
import com.mivirio.iknow.preference.RangeStudyPreference
import com.mivirio.iknow.preference.StudyPreference

class PreferenceAdapter(val preferences: ArrayList<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = preferences.size

    /**
     * Every element must be a StudyPreference, or this cast throws ClassCastException.
     */
    override fun getItemViewType(position: Int): Int {
        return preferences[position].let {
            (it as StudyPreference<*>).viewType
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val setting = preferences[position] as StudyPreference<*>
        if (holder is SwitchSettingViewHolder) {
            holder.bind(setting as StudyPreference<Boolean>)
        } else if (holder is RangeSettingViewHolder) {
            // The slider's range comes from the preference's from and to and is applied before
            // bind runs.
            setting as RangeStudyPreference<Float>
            val from = setting.from
            val to = setting.to
            holder.slider.apply {
                valueFrom = from
                valueTo = to
            }
            holder.bind(setting)
        } else if (holder is StringListViewHolder) {
            // Options are set before bind so that bind can select among the freshly built buttons.
            setting as ListStudyPreference<String>
            holder.setOptions(setting.optionMap)
            holder.bind(setting)
        } else if (holder is IntListViewHolder) {
            setting as ListStudyPreference<Int>
            holder.setOptions(setting.optionMap)
            holder.bind(setting)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Numbers here must agree with the viewType values the preferences report.
        val holder = when(viewType) {
            0 -> { SwitchSettingViewHolder(inflater, parent) }
            1 -> { StringListViewHolder(inflater, parent) }
            2 -> { IntListViewHolder(inflater, parent) }
            3 -> { RangeSettingViewHolder(inflater, parent) }
            else -> throw RuntimeException("No ViewHolder for viewType: $viewType")
        }
        return holder
    }
}
