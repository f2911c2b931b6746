/*
 * Fixes one playback-rate preference with its own key, a default of 1 and bounds of 0.5 to 2; the
 * Float values are cast unchecked to T.
 */
package com.mivirio.iknow.preference

import com.mivirio.iknow.R

@Suppress("UNCHECKED_CAST")
class RangeStudyPreference<T : Number>(preferenceFile: String) :
    StudyPreference<T>(
        key = "preference_content_reading_playback_rate_float",
        defaultValue = 1f as T,
        preferenceFile = preferenceFile,
        viewType = 3,
        title = R.string.settings_content_reading_playback_rate_title,
        summary = 0
    ) {
    val from: T = 0.5f as T

    val to: T = 2f as T
}
