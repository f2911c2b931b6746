/*
 * Hosts a preference screen that reads and writes the system configuration preferences instead of
 * the default file. The API client list is filled at runtime from ClientData's default and stable
 * clients, not from the XML.
 */
package com.mivirio.iknow.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import app.prefs.AppPreferences
import com.google.android.material.appbar.MaterialToolbar
import com.mivirio.iknow.R
import com.mivirio.iknow.common.ClientData

/**
 * Debug settings, opened from the settings menu: the client credentials and the API base URL,
 * stored in the system configuration preferences.
 */
class DebugSettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Added only on first creation, because the fragment manager restores the fragment after
        // recreation and a second add would stack another copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content, DebugPreferenceFragment()).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    class DebugPreferenceFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // This must be set before setPreferencesFromResource, so that the inflated preferences
            // bind to that file.
            preferenceManager.sharedPreferencesName = AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME
            setPreferencesFromResource(R.xml.pref_debug, rootKey)
            findPreference<ListPreference>("preference_api_client")?.run {
                val clients = listOf(ClientData.defaultData, ClientData.stableData)
                // Each shown entry joins the label and the short id, so a label L with id S shows
                // as "L (S)".
                entries = clients.map { "${it.label} (${it.shortDisplayId})" }.toTypedArray()
                // Only the label is stored, and it lines up by index with the shown entry.
                entryValues = clients.map { it.label }.toTypedArray()
                // If nothing is saved yet, the default client is selected, and setting the value
                // also persists it.
                if (value == null) value = ClientData.defaultData.label
            }
        }
    }
}
