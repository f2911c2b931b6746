/*
 * Wraps one key in a named preferences file from AppPreferences and reads and writes a typed
 * value. On a read, the runtime type of the default picks the typed getter; on a write, the type
 * of the new value picks the putter. defaultValue is called on every read, so a lambda may compute
 * a fresh default each time. The companion defines four shared preferences: a stored version code
 * in the system configuration file and three settings in the general file.
 */
package com.mivirio.iknow.preference

import app.prefs.AppPreferences

import java.io.Serializable

/**
 * Basic key-value store for app preferences.
 *
 * @param key the preference key
 * @param defaultValue the default value of the preference
 * @param preferenceFile file storing the value
 * @param T the value type
 */
open class AppPreference<out T>(
    val key: String,
    val defaultValue: () -> T,
    private val preferenceFile: String
) : Serializable {

    val value: T
        @Suppress("UNCHECKED_CAST")
        get() {
            val default = defaultValue()
            val pref = AppPreferences.getPreferences(preferenceFile)
            // Example: a default of 0 is an Int, so getInt(key, 0) is used; a default of any other
            // type, such as a Double, is returned as is without reading the file.
            return when (default) {
                is Boolean -> pref.getBoolean(key, default)
                is String -> pref.getString(key, default)
                is Float -> pref.getFloat(key, default)
                is Int -> pref.getInt(key, default)
                is Long -> pref.getLong(key, default)
                is Set<*> -> pref.getStringSet(key, default as Set<String>)
                else -> default
            } as T
        }

    @Suppress("UNCHECKED_CAST")
    fun setValue(value: @UnsafeVariance T) {
        val editor = AppPreferences.getPreferences(preferenceFile).edit()
        // A value of any unlisted type returns early, so nothing is stored and apply is never
        // reached.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is String -> editor.putString(key, value)
            is Set<*> -> editor.putStringSet(key, value as Set<String>)
            else -> return
        }
        editor.apply()
    }

    fun get(): T = value

    fun set(value: @UnsafeVariance T) = setValue(value)

    companion object {
        // Kept in the system configuration file, unlike the three below, which share the general
        // preferences file.
        val lastVersionCode = AppPreference(
            "stored_app_version",
            { 0 },
            AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME
        )

        val periodStartDay = AppPreference(
            "preference_period_start_day",
            { 1 },
            AppPreferences.PREFERENCES_NAME
        )

        val itemSearchCueLanguage = AppPreference(
            "preference_item_search_cue_language",
            { "" },
            AppPreferences.PREFERENCES_NAME
        )

        val itemSearchResponseLanguage = AppPreference(
            "preference_item_search_response_language",
            { "" },
            AppPreferences.PREFERENCES_NAME
        )
    }
}
