package com.mivirio.iknow.widget.model

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferencesKeys
import kotlinx.serialization.json.Json

object UIStateCompanion {
    /**
     * Missing, blank or undecodable stored text falls back to UIState(), so decode errors never
     * reach the caller.
     */
    fun loadState(preferences: Preferences) : UIState {
        val string : String? = preferences.get(PreferencesKeys.stringKey("IknowWidget:key:state"))
        if ((string == null) || (string.isNullOrBlank())) {
            return UIState()
        } else {
            return runCatching {
                Json.decodeFromString(UIStateSerializer, string)
            }.getOrNull() ?: UIState()
        }
    }
}
