/*
 * Builds a serializer that writes a StudyMode as its constant name in a primitive string and reads
 * it back by name.
 */
package com.mivirio.iknow.common

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Enum constants are encoded by name under this serial name.
 */
internal object StudyModeSerializerFactory : () -> KSerializer<StudyMode> {
    override fun invoke(): KSerializer<StudyMode> = object : KSerializer<StudyMode> {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
            "com.mivirio.iknow.common.StudyMode",
            PrimitiveKind.STRING)

        // The name is stored, not the ordinal, so reordering constants keeps stored data readable.
        override fun serialize(encoder: Encoder, value: StudyMode) = encoder.encodeString(value.name)

        // valueOf throws IllegalArgumentException when the string matches no constant name.
        override fun deserialize(decoder: Decoder): StudyMode = StudyMode.valueOf(decoder.decodeString())
    }
}
