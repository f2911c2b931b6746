/*
 * Models a search result that pairs a cue with a response, and builds whole lists of them from one
 * JSON array.
 */
package com.mivirio.iknow.model

import com.mivirio.iknow.model.ext.Entity
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import com.mivirio.iknow.JsonSharedConfig

@Serializable
data class SearchItem(
    val id: Int,
    val cue: ItemPackage.CueResponse,
    val response: ItemPackage.CueResponse
) : Entity() {
    companion object {
        /**
         * Expects a JSON array of items, decoded with the shared JsonSharedConfig.json settings.
         */
        fun parse(string: String): List<SearchItem> {
            // Throws if the string is not a JSON array of objects with this shape.
            return JsonSharedConfig.json.decodeFromString(ListSerializer(serializer()), string)
        }
    }
}
