/*
 * Inflates the system settings and wires the theme and language lists on every resume. Theme
 * changes go to PreferenceActionListener with code 2, which falls into its night mode branch. The
 * language list puts a "default" entry ahead of the codes from the languages array, and the
 * current choice comes from the app's AppCompat locales.
 */
package com.mivirio.iknow.fragment.preferences

import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.PreferenceBaseFragment
import language.Language

class SystemPreferencesFragment
    // MARK: - Initialization

    () : PreferenceBaseFragment(R.string.settings_general_title) {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref_system, rootKey)
    }

    override fun onResume() {
        super.onResume()
        this.findPreference<Preference>("preference_application_theme")?.run {
            onPreferenceChangeListener =
                PreferenceActionListener(this@SystemPreferencesFragment, 2)
        }

        this.findPreference<ListPreference>("preference_application_language")?.run {
            val defaultValue = resources.getString(R.string.settings_theme_default_title)
            // With no app-specific locale, or a null first entry, the value is "default". A locale
            // list starting with Japanese gives "ja", whose display name becomes the summary.
            val currentValue = AppCompatDelegate.getApplicationLocales().let {
                if (it.isEmpty) "default" else it[0]?.language ?: "default"
            }

            val languages = resources.getStringArray(R.array.entryvalues_list_languages).map { Language(it) }
            entries = arrayOf(defaultValue) + languages.map { it.displayName() }
            // The values keep the same order as the entries, so index 0 is the default choice.
            val entryValues = arrayOf("default") + languages.map { it.code }
            this.entryValues = entryValues
            summary = if (currentValue != "default") Language(currentValue).displayName() else defaultValue
            setValueIndex(entryValues.indexOf(currentValue))
            onPreferenceChangeListener = GeneralPreferenceChangeListener(2)
        }
    }
}
