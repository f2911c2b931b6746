package com.mivirio.iknow.fragment.preferences

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.mivirio.iknow.preference.StudyPreference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import analytics.AnalyticsHelper

/**
 * type 0 sends a new time zone, 1 sets the audio playback rate, and any other value sets the
 * app language.
 */
class GeneralPreferenceChangeListener(private val type: Int) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, value: Any): Boolean {
        when (type) {
            // The change is accepted before the time zone is sent, because it is launched
            // asynchronously on the main thread.
            0 -> CoroutineScope(Dispatchers.Main).launch {
                updateTimeZone(value)
            }
            1 -> {
                val rateString = value as String
                // A rate that does not parse falls back to 1.0.
                val rateFloat = rateString.toFloatOrNull() ?: 1.0f
                StudyPreference.playbackRate.setValue(rateFloat)
                AudioPreferenceFragment.selectEntryValue(preference as ListPreference, rateString)
                preference.setSummary(AnalyticsHelper.formatNumber(rateFloat) + AnalyticsHelper.getLocalizedString("study_audio_speed_suffix", ""))
            }
            else -> {
                // Apply locale (language) change
                val rawValue = value as String
                // A blank value or "default" gives an empty locale list, so AppCompat follows the
                // system language.
                val locales = if (rawValue.isBlank() || rawValue == "default") LocaleListCompat.getEmptyLocaleList() else LocaleListCompat.forLanguageTags(rawValue)
                AppCompatDelegate.setApplicationLocales(locales)
            }
        }
        // Only the rate change is refused. Its value and summary are applied by hand above, so the
        // preference does not persist it itself.
        return type != 1
    }
}
