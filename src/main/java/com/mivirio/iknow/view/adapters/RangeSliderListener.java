/*
 * Keeps a range study preference and its label in step with a Material slider. Every value change,
 * whether or not it came from the user, is stored as a Float and shown in the label with an "x"
 * suffix. For example, 1.5 is shown as "1.5x".
 */
package com.mivirio.iknow.view.adapters;

import com.mivirio.iknow.preference.RangeStudyPreference;
import com.google.android.material.slider.Slider;

public final class RangeSliderListener implements Slider.OnChangeListener {
    public final RangeStudyPreference preference;
    public final RangeSettingViewHolder label;

    public RangeSliderListener(RangeStudyPreference rangeStudyPreference, RangeSettingViewHolder rangeSettingViewHolder) {
        this.preference = rangeStudyPreference;
        this.label = rangeSettingViewHolder;
    }

    @Override
    public final void onValueChange(Slider slider, float f10, boolean fromUser) {
        ((RangeStudyPreference<Float>) this.preference).setValue(Float.valueOf(f10));
        this.label.valueLabel.setText((CharSequence)(String.valueOf(f10) + "x"));
    }
}
