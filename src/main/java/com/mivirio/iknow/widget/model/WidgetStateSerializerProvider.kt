// ObjectSerializer and the SealedClassSerializer constructor taking annotations are internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.mivirio.iknow.widget.model

import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object WidgetStateSerializerProvider: () -> Any {
    /**
     * Each serializer sits at its class's index; Init, an object, gets an inline ObjectSerializer.
     * Serial names go into encoded data, so renaming one breaks decoding of earlier states.
     */
    override fun invoke() = SealedClassSerializer(
        "com.mivirio.iknow.widget.model.WidgetState",
        WidgetState::class,
        arrayOf(
            Loading::class,
            Init::class,
            Content::class,
            Quiz::class,
            Result::class,
            Finished::class
        ),
        arrayOf(
            Loading.serializer(),
            ObjectSerializer(
                "com.mivirio.iknow.widget.model.WidgetState.Init",
                Init,
                arrayOf()
            ),
            Content.serializer(),
            Quiz.serializer(),
            Result.serializer(),
            Finished.serializer()
        ),
        arrayOf()
    )
}
