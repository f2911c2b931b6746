/*
 * Binds a numeric study preference to a slider row. The base holder binds first, then the slider
 * gets a fresh change listener for this preference and shows the stored value, clamped to the
 * slider's bounds.
 */
package com.mivirio.iknow.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.mivirio.iknow.R
import com.mivirio.iknow.preference.RangeStudyPreference
import com.mivirio.iknow.preference.StudyPreference
import com.google.android.material.slider.Slider

class RangeSettingViewHolder(inflater: LayoutInflater?, parent: ViewGroup?) : SettingViewHolder(R.layout.study_settings_item_slider, inflater, parent) {
    val slider: Slider = itemView.findViewById(R.id.study_settings_slider)
    @JvmField val valueLabel: TextView = itemView.findViewById(R.id.value_label)

    override fun bind(preference: StudyPreference<*>) {
        super.bind(preference)
        // Any preference that is not a RangeStudyPreference throws ClassCastException here.
        val rangePreference = preference as RangeStudyPreference<*>
        val min = slider.valueFrom
        val max = slider.valueTo

        // Add listener to slider.
        slider.clearOnChangeListeners()
        // Added after the listeners are cleared, so a recycled holder keeps one listener, for the
        // current preference only.
        slider.addOnChangeListener(RangeSliderListener(rangePreference, this))

        // Set slider value, clamping to range bounds.
        var value = (preference.value as Number).toFloat()
        // A stored value outside the slider's bounds is shown at the nearest bound. For example,
        // with bounds 0 to 10 a stored 12 shows as 10 and a stored -3 shows as 0.
        value = value.coerceIn(min, max)
        // The slider holds a single value.
        slider.value = value
    }
}
