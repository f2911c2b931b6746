/*
 * Builds a list preference that stores the supported time zone ids from a resource array and shows
 * a label made from each id's raw UTC offset and last path segment. All of this runs once in init,
 * so the labels ignore daylight saving.
 */
package com.mivirio.iknow.preference

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.internal.StabilityInferred
import androidx.preference.ListPreference
import com.mivirio.iknow.R
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

@StabilityInferred(parameters = 0)
class TimeZonePreference(context: Context, attrs: AttributeSet?): ListPreference(context, attrs) {
    init {
        setEntryValues(R.array.pref_supported_timezones_values)
        // Entries read as "(GMT+hh:mm) City" for each supported time zone id
        entries = context.resources.getStringArray(R.array.pref_supported_timezones_values)
            .map {
                val timezone = TimeZone.getTimeZone(it)
                // The greedy regex drops everything up to the last slash, so America/New_York
                // shows as New York.
                val timezoneName = timezone.id
                    .replace(".*/".toRegex(), "")
                    .replace("_".toRegex(), " ")
                // With rawOffset -12600000, hours is 3, minutes is 30 and sign is "-", giving
                // (GMT-03:30).
                val hours = (abs(timezone.rawOffset.toDouble()) / 3600000).toInt()
                val minutes = (abs(timezone.rawOffset / 60000).toDouble() % 60).toInt()
                val sign = if (timezone.rawOffset >= 0) "+" else "-"
                java.lang.String.format(
                    Locale.US, "(GMT%s%02d:%02d) %s",
                    sign, hours, minutes, timezoneName
                )
            }
            .toTypedArray()
    }
}
