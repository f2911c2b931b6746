// PluginGeneratedSerialDescriptor and UnknownFieldException are internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.mivirio.iknow.widget.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object WidgetStateQuizSerializer: GeneratedSerializer<Quiz> {
    /**
     * Describes one element, quizState, at index 0, which is encoded by QuizStateSerializer.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.mivirio.iknow.widget.model.WidgetState.Quiz", this, 1).apply {
        addElement("quizState", false)
    }
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(QuizStateSerializer)
    }

    override fun deserialize(decoder: Decoder): Quiz {
        val decoder1: CompositeDecoder = decoder.beginStructure(descriptor)
        var quizState: QuizState?
        if (decoder1.decodeSequentially()) {
            // In sequential mode the element is read directly, with no previous value to merge
            // into.
            quizState = decoder1.decodeSerializableElement(descriptor, 0, QuizStateSerializer, null)
        } else {
            quizState = null;
            var notDone = true
            while (notDone) {
                var index = decoder1.decodeElementIndex(descriptor)
                when (index) {
                    // The quizState read so far is passed as the previous value, so a repeated
                    // field is handed to QuizStateSerializer with the earlier result.
                    0 -> quizState = decoder1.decodeSerializableElement(descriptor, 0, QuizStateSerializer, quizState)
                    CompositeDecoder.DECODE_DONE -> notDone = false
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        decoder1.endStructure(descriptor)
        // If the input had no quizState, the !! throws, so a Quiz is never built without one.
        // UIStateCompanion.loadState catches that and falls back to the default UIState.
        return Quiz(quizState!!)
    }

    override fun serialize(encoder: Encoder, value: Quiz) {
        var encoder1: CompositeEncoder = encoder.beginStructure(descriptor)
        // Always writes quizState, because the element has no default to skip.
        encoder1.encodeSerializableElement(descriptor, 0, QuizStateSerializer, value.quizState)
        encoder1.endStructure(descriptor)
    }
}
