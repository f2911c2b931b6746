/*
 * Reads the UIState that UIState.save wrote, and returns a default UIState (Init content, menu
 * hidden) when the key is missing or blank.
 */
package com.mivirio.iknow.widget.model

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.serialization.json.Json

object UIStateCompanion {
    fun loadState(preferences: Preferences) : UIState {
        val string : String? = preferences.get(stringPreferencesKey("IknowWidget:key:state"))
        if ((string == null) || (string.isNullOrBlank())) {
            return UIState()
        } else {
            // Any decoding exception is swallowed, so stored text that fails to decode also resets
            // to the defaults.
            return runCatching {
                Json.decodeFromString(UIStateSerializer, string)
            }.getOrNull() ?: UIState()
        }
    }
}
