// ObjectSerializer is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.mivirio.iknow.widget.model

import kotlinx.serialization.internal.ObjectSerializer

internal object InitSerializerProvider: () -> Any {
    /**
     * Serializes the Init singleton and decodes it back to Init.INSTANCE. It uses the same serial
     * name as the Init entry in WidgetStateSerializerProvider.
     */
    override fun invoke() = ObjectSerializer(
        "com.mivirio.iknow.widget.model.WidgetState.Init",
        Init.INSTANCE,
        arrayOf()
    )
}
