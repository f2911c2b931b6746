// ObjectSerializer is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.mivirio.iknow.widget.model

import kotlinx.serialization.internal.ObjectSerializer

internal object TimedOutSerializerProvider: () -> Any {
    /**
     * Serializes the TimedOut singleton and decodes it back to TimedOut.INSTANCE. It uses the same
     * serial name as the TimedOut entry in DisplayTypeSerializerProvider.
     */
    override fun invoke() = ObjectSerializer(
        "com.mivirio.iknow.widget.model.QuizState.DisplayType.TimedOut",
        TimedOut.INSTANCE,
        arrayOf()
    )
}
