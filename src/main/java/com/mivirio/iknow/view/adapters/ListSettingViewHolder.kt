/*
 * Base row for settings picked from a bar of toggle buttons. setOptions rebuilds the buttons from
 * a key-to-label map. bind then selects the button whose label matches the preference's current
 * value. It also routes later selections back into the preference through the subclass's
 * parseValue. PreferenceAdapter calls setOptions before bind, so the buttons exist when bind
 * selects one.
 */
package com.mivirio.iknow.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.mivirio.iknow.R
import com.mivirio.iknow.preference.ListStudyPreference
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.view.ToggleBar
import com.mivirio.iknow.view.ToggleBarButton

abstract class ListSettingViewHolder(val inflater: LayoutInflater, group: ViewGroup)
    : SettingViewHolder(R.layout.study_settings_item_togglegroup, inflater, group) {

    val toggleBar: ToggleBar    = itemView.findViewById(R.id.toggle_bar)

    /**
     * Copy of the last map given to setOptions; keys become button tags and labels, values the
     * shown text.
     */
    val _options = LinkedHashMap<Any?, Any?>()

    abstract fun parseValue(value: String): Any

    final override fun bind(preference: StudyPreference<*>) {
        super.bind(preference)
        // Matching is by string: a value of 5 selects the button labelled "5", that is, the one
        // whose key was 5.
        toggleBar.selectByLabel("${preference.value}")
        // Selecting a toggle stores the parsed option back into the preference
        @Suppress("UNCHECKED_CAST")
        val listPreference = preference as ListStudyPreference<Any>
        val onSelected: (String) -> Unit = { selected -> listPreference.setValue(parseValue(selected)) }
        toggleBar.selectionListener = ToggleBar.SelectionListener(onSelected)
    }

    fun setOptions(options: LinkedHashMap<*, *>) {
        // Clearing first stops a recycled holder from piling up buttons across repeated binds.
        _options.clear()
        toggleBar.removeAllViews()
        _options.putAll(options)

        for((key, label) in _options) {
            val button = inflater.inflate(R.layout.study_settings_toggle_button, toggleBar, false) as ToggleBarButton
            button.tag = key
            button.text = label as CharSequence?
            button.label = key.toString()
            toggleBar.addView(button)
        }
        // Weight sum equals the button count, for example 3 options give 3f.
        toggleBar.weightSum = _options.size.toFloat()
    }
}
