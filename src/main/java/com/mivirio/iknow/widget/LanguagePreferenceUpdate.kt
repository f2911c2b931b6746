package com.mivirio.iknow.widget

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * Generates an update which sets the preferred study language to [language].
 */
internal fun languagePreferenceUpdate(
    language: String,
): suspend (MutablePreferences) -> Unit = { preferences ->
    // Study language to show
    val languageKey = stringPreferencesKey("IknowWidget:key:language")
    preferences[languageKey] = language
}
