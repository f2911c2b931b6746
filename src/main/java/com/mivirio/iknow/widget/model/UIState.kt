/*
 * Holds the widget's persisted UI state, a content state plus a menu flag, and stores it as JSON
 * under one preferences string key through UIStateSerializer; UIStateCompanion.loadState reads it
 * back.
 */
package com.mivirio.iknow.widget.model

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlin.LazyThreadSafetyMode
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

@kotlinx.serialization.Serializable(UIStateSerializer::class)
data class UIState(
    val widgetState: ContentState = Init.INSTANCE,
    val showMenu: Boolean = false,
) {
    /**
     * Writes only into the given MutablePreferences. The key string must match the one in
     * UIStateCompanion.loadState, or saved state is never read back.
     */
    fun save(preferences: MutablePreferences) {
        preferences.set(stringPreferencesKey("IknowWidget:key:state"), Json.encodeToString(UIStateSerializer, this))
    }

    companion object {
        // Serializer of widgetState, created on first use
        @JvmField
        val lazySerializers: Array<Lazy<KSerializer<ContentState>>?> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { ContentState.Companion.serializer() },
            null,
        )
    }
}
