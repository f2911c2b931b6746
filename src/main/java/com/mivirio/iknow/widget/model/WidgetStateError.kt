/*
 * Holds one WidgetError as a ContentState case, serialized by WidgetStateErrorSerializer.
 */
package com.mivirio.iknow.widget.model

import kotlinx.serialization.Serializable

@Serializable(with = WidgetStateErrorSerializer::class)
data class WidgetStateError(
    val error: WidgetError
) : ContentState() {
    override fun toString(): String = "Error(error=$error)"
}
