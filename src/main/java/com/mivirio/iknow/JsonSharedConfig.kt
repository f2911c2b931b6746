/*
 * Holds the shared kotlinx JSON settings (unknown keys ignored, snake_case names) and a Json
 * instance built from them.
 */
package com.mivirio.iknow

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonNamingStrategy

object JsonSharedConfig : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
        // Null properties are left out of the output.
        builder.explicitNulls = false
        builder.namingStrategy = JsonNamingStrategy.SnakeCase
    }

    /** The Json instance with these settings. */
    val json: Json = Json(builderAction = this)
}
