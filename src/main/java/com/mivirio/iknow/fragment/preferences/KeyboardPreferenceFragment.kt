/*
 * Builds the keyboard screen and wires the keyboard type list to a change listener. The listener
 * is then called once with the current value so its effect applies from the start.
 */
package com.mivirio.iknow.fragment.preferences

import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.PreferenceBaseFragment

class KeyboardPreferenceFragment :
    PreferenceBaseFragment(R.string.settings_keyboard_preferences_title) {

    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref_keyboard, rootKey)
        (findPreference<Preference>("preference_keyboard_type") as ListPreference).apply {
            val listener = PreferenceActionListener(this@KeyboardPreferenceFragment, 1)
            onPreferenceChangeListener = listener
            // This direct call persists nothing, its Boolean result is ignored, and the value may
            // be null.
            listener.onPreferenceChange(this, value)
        }
    }
}
