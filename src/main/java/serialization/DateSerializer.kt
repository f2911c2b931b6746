/*
 * Plugs Date into kotlinx.serialization. serialize writes value.time and deserialize builds a Date
 * from the decoded long, so a round trip keeps millisecond precision.
 */
package serialization

import java.util.Date
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializes a [date][Date] as a [Long] representing the amount of milliseconds since January 1st 1970.
 */
public object DateSerializer : KSerializer<Date> {
    /**
     * PrimitiveKind.LONG lets formats write the value as a bare number rather than a structure.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Date", PrimitiveKind.LONG)

    override fun deserialize(decoder: Decoder): Date {
        return Date(decoder.decodeLong())
    }

    override fun serialize(encoder: Encoder, value: Date) {
        encoder.encodeLong(value.time)
    }
}
