package com.mivirio.iknow.fragment.preferences

import android.os.Bundle
import androidx.preference.Preference
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.PreferenceBaseFragment
import com.mivirio.iknow.utils.StringUtils
import java.util.Calendar
import java.util.Locale

class AboutPreferenceFragment : PreferenceBaseFragment(R.string.settings_about_title) {

    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref_about, rootKey)
        run {
            val preference = findPreference<Preference>("preference_about_version") ?: return@run
            val base = getString(R.string.settings_about_version_title)
            // Locale.US keeps the format call from rewriting the version text with locale-specific
            // digits.
            preference.title = String.format(Locale.US, base, "5.6.1 (50238)")
            // The year comes from a fixed epoch-millisecond value rather than the current clock,
            // and Calendar reads it in the device's default time zone.
            val calendar = Calendar.getInstance().apply { timeInMillis = 1765971474633L }
            preference.summary = StringUtils.getStringFormatted(
                R.string.settings_about_copyright,
                calendar.get(Calendar.YEAR)
            )
        }
        run {
            val preference = findPreference<Preference>("preference_release_notes") ?: return@run
            preference.onPreferenceClickListener = PreferenceActionListener(this, 0)
        }
    }
}
