/*
 * Reads a list of distractors from a JSON object whose keys are content type names. The entry
 * under this serializer's content type is decoded as the list, and writing emits the plain list
 * unchanged.
 */
package com.mivirio.iknow.model

import com.mivirio.iknow.GlobalConstants.Content.ContentType
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import java.util.Locale

open class ContentTypeListSerializer(
    val contentType: ContentType
) : JsonTransformingSerializer<List<GoalItem.Distractor>>(ListSerializer(GoalItem.Distractor.serializer())) {
    override fun transformDeserialize(element: JsonElement): JsonElement {
        val obj = element.jsonObject
        // The key is lowercased with Locale.ROOT so the lookup does not depend on the device
        // language. A missing key gives an empty list, while a non-object element or non-array
        // value throws.
        return obj[contentType.name.lowercase(Locale.ROOT)]?.jsonArray ?: JsonArray(listOf())
    }
}
