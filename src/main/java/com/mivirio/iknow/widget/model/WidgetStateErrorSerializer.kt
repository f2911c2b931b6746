// PluginGeneratedSerialDescriptor and UnknownFieldException are internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package com.mivirio.iknow.widget.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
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
 * Converts WidgetStateError to and from a structure with one required element, error. Its value is
 * read and written through WidgetErrorSerializer, so it appears as a nested structure.
 */
object WidgetStateErrorSerializer : GeneratedSerializer<WidgetStateError> {
    /**
     * The serial name given here is WidgetState.Error rather than the Kotlin class path. Any
     * format that records serial names writes this string, so changing it changes the encoded
     * output.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.mivirio.iknow.widget.model.WidgetState.Error", this, 1).apply {
        addElement("error", false)
    }

    /**
     * The serializer for element 0 must be the same one that deserialize and serialize use for
     * error.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(WidgetErrorSerializer)
    }

    override fun deserialize(decoder: Decoder): WidgetStateError {
        lateinit var output: WidgetStateError
        decoder.decodeStructure(descriptor) {
            if (decodeSequentially()) {
                // The sequential path reads the nested WidgetError directly, with no presence
                // tracking.
                output = WidgetStateError(decodeSerializableElement(descriptor, 0, WidgetErrorSerializer))
            } else {
                var inErrorState = true
                var errorPresent0 = false
                // Starts as null and is then passed back as previousValue, so on a repeated error
                // element the decoder decides whether to merge or replace it.
                var errorValue: WidgetError? = null
                while (inErrorState) {
                    when (val index = decodeElementIndex(descriptor)) {
                        0 -> {
                            errorValue = decodeSerializableElement(descriptor, 0, WidgetErrorSerializer, errorValue)
                            errorPresent0 = true
                        }
                        CompositeDecoder.DECODE_DONE -> inErrorState = false
                        else -> throw UnknownFieldException(index)
                    }
                }
                // If the input ends without error, seen mask 0 against required mask 1 names
                // element 0 as missing.
                if (!errorPresent0) {
                    throwMissingFieldException(0, 1, descriptor)
                }
                // The !! cannot fail here, because errorPresent0 is true only after a non-null
                // WidgetError has been assigned.
                output = WidgetStateError(error = errorValue!!)
            }
        }
        return output
    }

    override fun serialize(encoder: Encoder, value: WidgetStateError) {
        encoder.encodeStructure(descriptor) {
            // Writes error at index 0 here, whereas WidgetErrorSerializer goes through a
            // write$Self helper.
            encodeSerializableElement(descriptor, 0, WidgetErrorSerializer, value.error)
        }
    }
}
