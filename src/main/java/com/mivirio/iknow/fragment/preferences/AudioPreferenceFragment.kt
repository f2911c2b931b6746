/*
 * Shows the reading playback rate as a list entry. The entry that matches the current rate is
 * preselected, and the summary holds the formatted rate plus an optional suffix.
 */
package com.mivirio.iknow.fragment.preferences

import analytics.AnalyticsHelper
import android.os.Bundle
import androidx.preference.ListPreference
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.PreferenceBaseFragment
import util.StudyUtils

class AudioPreferenceFragment : PreferenceBaseFragment(R.string.settings_audio_title) {

    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref_audio, rootKey)
        run {
            val preference =
                findPreference<ListPreference>("preference_content_reading_playback_rate_noop")
                    ?: return@run
            val rate = StudyUtils.getPlaybackRate().rate
            // Matching and the summary use the same formatted text, so an entry is selected only
            // if its value equals that text exactly.
            selectEntryValue(preference, AnalyticsHelper.formatRate(rate))
            preference.summary = buildString {
                append(AnalyticsHelper.formatRate(rate))
                // The empty default means a missing suffix setting adds nothing.
                append(AnalyticsHelper.getSetting("study_audio_speed_suffix", ""))
            }
            preference.onPreferenceChangeListener = GeneralPreferenceChangeListener(1)
        }
    }

    companion object {
        @JvmStatic
        fun selectEntryValue(preference: ListPreference, value: String?) {
            // indexOfFirst gives -1 when no entry value equals the text, and the current selection
            // is then left unchanged.
            val index = preference.entryValues.indexOfFirst { it == value }
            if (index >= 0) preference.setValueIndex(index)
        }
    }
}
