/*
 * Builds the polymorphic serializer for the widget states Loading, Init, Start, Quiz,
 * WidgetStateError and SessionFinished. Each subclass's serial name tags the encoded value, and
 * decoding uses that tag to pick the serializer. Because invoke is typed as returning Any, callers
 * must cast the result.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
// ObjectSerializer and the SealedClassSerializer constructor taking annotations are internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.mivirio.iknow.widget.model

import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object WidgetStateSerializerProvider: () -> Any {
    /**
     * The six classes and six serializers are paired by position. Loading's serializer is taken
     * from its Companion, and Init, an object, uses an inline ObjectSerializer. The final empty
     * array means no class annotations are attached.
     */
    override fun invoke() = SealedClassSerializer(
        "com.mivirio.iknow.widget.model.WidgetState",
        ContentState::class,
        arrayOf(
            Loading::class,
            Init::class,
            Start::class,
            Quiz::class,
            WidgetStateError::class,
            SessionFinished::class
        ),
        arrayOf(
            Loading.Companion.serializer(),
            ObjectSerializer(
                "com.mivirio.iknow.widget.model.WidgetState.Init",
                Init.INSTANCE,
                arrayOf()
            ),
            Start.serializer(),
            Quiz.serializer(),
            WidgetStateError.serializer(),
            SessionFinished.serializer()
        ),
        arrayOf()
    )
}
