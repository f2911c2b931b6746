// PluginGeneratedSerialDescriptor and UnknownFieldException are internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package com.mivirio.iknow.widget.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Converts WidgetError to and from a structure with one required Int element, messageId, at index
 * 0. Reading is done here field by field, and writing is handed to WidgetError.write$Self.
 */
object WidgetErrorSerializer : GeneratedSerializer<WidgetError> {
    /**
     * The serial name and element order must stay in step with write$Self and with the index checks
     * in deserialize; the trailing 1 is the element count.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.mivirio.iknow.widget.model.WidgetError", this, 1).apply {
        // Passing false marks messageId as not optional, so deserialize must reject input that
        // lacks it instead of falling back to a default.
        addElement("messageId", false)
    }

    /**
     * Returns one serializer per descriptor element, in descriptor order; element 0 is the Int
     * serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(Int.serializer())
    }

    /**
     * The result comes from one of two paths: a sequential read when the decoder promises elements
     * in descriptor order, or an index-driven loop that runs until DECODE_DONE.
     */
    override fun deserialize(decoder: Decoder): WidgetError {
        // Assigned on both branches inside decodeStructure, which ends the structure after the
        // block, so output is read only once decoding has finished.
        lateinit var output: WidgetError
        decoder.decodeStructure(descriptor) {
            // The sequential path does no index lookup or presence tracking and reads element 0
            // directly.
            if (decodeSequentially()) {
                output = WidgetError(decodeIntElement(descriptor, 0))
            } else {
                var inWidgetErrorState = true
                var widgetErrorPresent0 = false
                var widgetErrorValue0 = 0
                // A repeated index 0 overwrites the earlier value, so the last messageId in the
                // input wins.
                while (inWidgetErrorState) {
                    // Only index 0 and DECODE_DONE are accepted; any other index, for example 1,
                    // throws UnknownFieldException.
                    when (val index = decodeElementIndex(descriptor)) {
                        0 -> {
                            widgetErrorValue0 = decodeIntElement(descriptor, 0)
                            widgetErrorPresent0 = true
                        }
                        CompositeDecoder.DECODE_DONE -> inWidgetErrorState = false
                        else -> throw UnknownFieldException(index)
                    }
                }
                // Seen mask 0 against required mask 1 means bit 0 is missing, so the exception
                // names messageId.
                if (!widgetErrorPresent0) {
                    throwMissingFieldException(0, 1, descriptor)
                }
                // The initial 0 is never used here, because reaching this line means index 0 was
                // decoded.
                output = WidgetError(widgetErrorValue0)
            }
        }
        return output
    }

    /**
     * Opens the structure with the same descriptor that deserialize uses, so element names and
     * counts match on both sides.
     */
    override fun serialize(encoder: Encoder, value: WidgetError) {
        encoder.encodeStructure(descriptor) {
            // Writing goes through WidgetError.write$Self, which must emit elements matching this
            // descriptor.
            WidgetError.`write$Self`(value, this, descriptor)
        }
    }
}
