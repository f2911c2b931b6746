/*
 * Binds a boolean study preference to a switch row, with changes written back through a
 * CheckedChangeListener of kind 0.
 */
package com.mivirio.iknow.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.mivirio.iknow.R
import com.mivirio.iknow.preference.StudyPreference
import com.google.android.material.materialswitch.MaterialSwitch

class SwitchSettingViewHolder(inflater: LayoutInflater?, parent: ViewGroup?) : SettingViewHolder(R.layout.study_settings_item_switch, inflater, parent) {
    val switchView: MaterialSwitch = itemView.findViewById(R.id.study_settings_switch)

    override fun bind(preference: StudyPreference<*>) {
        super.bind(preference)
        val enabled = preference.value as Boolean
        // The old listener is removed first, so showing the stored value does not write it back to
        // the preference, or to a previous preference of a recycled holder.
        switchView.setOnCheckedChangeListener(null)
        switchView.isChecked = enabled
        switchView.setOnCheckedChangeListener(CheckedChangeListener(preference, 0))
    }
}
