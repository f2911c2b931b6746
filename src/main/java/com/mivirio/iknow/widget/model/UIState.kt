package com.mivirio.iknow.widget.model

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.PreferencesKeys
import kotlin.LazyThreadSafetyMode
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

@kotlinx.serialization.Serializable(UIStateSerializer::class)
data class UIState(
    val widgetState: ContentState = Init,
    val showMenu: Boolean = false,
) {
    /**
     * Writes under the same key loadState reads; both keys must stay identical or saved state is
     * lost on the next load.
     */
    fun save(preferences: MutablePreferences) {
        preferences.set(PreferencesKeys.stringKey("IknowWidget:key:state"), Json.encodeToString(UIStateSerializer, this))
    }

    companion object {
        // Serializer of widgetState, created on first use
        @JvmField
        val lazySerializers: Array<Lazy<KSerializer<ContentState>>?> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { ContentState.serializer() },
            null,
        )
    }
}
