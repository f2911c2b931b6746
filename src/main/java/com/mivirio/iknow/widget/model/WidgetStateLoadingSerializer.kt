// PluginGeneratedSerialDescriptor and UnknownFieldException are internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.mivirio.iknow.widget.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object WidgetStateLoadingSerializer: GeneratedSerializer<Loading> {
    /**
     * Describes one Int element, messageId, at index 0. Only this value is read from or written to
     * the encoded form.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.mivirio.iknow.widget.model.WidgetState.Loading", this, 1).apply {
        addElement("messageId", false)
    }
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(Int.serializer())
    }

    override fun deserialize(decoder: Decoder): Loading {
        val decoder1: CompositeDecoder = decoder.beginStructure(descriptor)
        var messageId: Int
        // In sequential mode the single element is read directly by index.
        if (decoder1.decodeSequentially()) {
            messageId = decoder1.decodeIntElement(descriptor, 0)
        } else {
            // If the input has no messageId, the loop ends at DECODE_DONE and 0 is used as the id.
            messageId = 0;
            var notDone = true
            while (notDone) {
                var index = decoder1.decodeElementIndex(descriptor)
                when (index) {
                    // A repeated messageId overwrites the earlier one, so the last occurrence
                    // wins.
                    0 -> messageId = decoder1.decodeIntElement(descriptor, 0)
                    CompositeDecoder.DECODE_DONE -> notDone = false
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        decoder1.endStructure(descriptor)
        // Only messageId comes from the input. The first argument is always the fixed 1, because
        // the descriptor has no element for it.
        return Loading(1, messageId)
    }

    /**
     * Always writes messageId, even when it is 0. No other value of Loading is encoded.
     */
    override fun serialize(encoder: Encoder, value: Loading) {
        var encoder1: CompositeEncoder = encoder.beginStructure(descriptor)
        encoder1.encodeIntElement(descriptor, 0, value.messageId)
        encoder1.endStructure(descriptor)
    }
}
