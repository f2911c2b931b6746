/*
 * Builds the sealed-class serializer for the quiz display types Answered, Normal and TimedOut.
 * Because invoke is typed as returning Any, callers must cast the result.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
// ObjectSerializer and the SealedClassSerializer constructor taking annotations are internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.mivirio.iknow.widget.model

import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object DisplayTypeSerializerProvider : () -> Any {
    /**
     * The subclass array and the serializer array are paired by index, so their orders must match.
     * TimedOut is an object, so it gets an ObjectSerializer that always decodes to
     * TimedOut.INSTANCE.
     */
    override fun invoke() = SealedClassSerializer(
        "com.mivirio.iknow.widget.model.QuizState.DisplayType",
        WidgetState::class,
        arrayOf(
            Answered::class,
            Normal::class,
            TimedOut::class
        ),
        arrayOf(
            Answered.serializer(),
            Normal.serializer(),
            ObjectSerializer(
                "com.mivirio.iknow.widget.model.QuizState.DisplayType.TimedOut",
                TimedOut.INSTANCE,
                arrayOf()
            )
        ),
        arrayOf()
    )
}
