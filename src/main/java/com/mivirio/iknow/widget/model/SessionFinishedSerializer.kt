/*
 * Converts SessionFinished to and from a structure with two required elements, quizzes and
 * studyResults. Each element's serializer comes from SessionFinished.serializers by index. On
 * decode, if the decoder supports sequential decoding, both elements are read in order. Otherwise
 * elements are read in whatever order they arrive, and a bit mask records which were seen. A
 * missing element raises a missing-field exception after the structure is closed. Encoding writes
 * both elements in index order.
 */
package com.mivirio.iknow.widget.model

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import com.mivirio.iknow.model.ext.StudyItemResult

@OptIn(InternalSerializationApi::class)
object SessionFinishedSerializer : GeneratedSerializer<SessionFinished> {
    /**
     * Element 0 is quizzes and 1 is studyResults, and the false flag marks both as not optional.
     * These indices must match the ones used in deserialize and serialize, and the positions in
     * SessionFinished.serializers.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.mivirio.iknow.widget.model.WidgetState.SessionFinished", this, 2).apply {
            addElement("quizzes", false)
            addElement("studyResults", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        val nullableSC = SessionFinished.serializers
        return arrayOf(nullableSC[0].value, nullableSC[1].value)
    }

    override fun deserialize(decoder: Decoder): SessionFinished {
        val dec = decoder.beginStructure(descriptor)
        var field0: List<QuizInfo>? = null
        var field1: List<StudyItemResult>? = null
        // Bit mask of elements read: 1 for quizzes and 2 for studyResults, so 3 means both
        // arrived.
        var seen = 0
        val nullableSC = SessionFinished.serializers
        if (dec.decodeSequentially()) {
            field0 = dec.decodeSerializableElement(descriptor, 0, nullableSC[0].value as DeserializationStrategy<List<QuizInfo>?>, null)
            field1 = dec.decodeSerializableElement(descriptor, 1, nullableSC[1].value as DeserializationStrategy<List<StudyItemResult>?>, null)
            // Sequential decoding reads every element in index order, so both bits are set at
            // once.
            seen = 3
        } else {
            loop@ while (true) {
                when (val idx = dec.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> {
                        // The earlier field0 is passed as the previous value, so a repeated
                        // element is decoded with it available.
                        field0 = dec.decodeSerializableElement(descriptor, 0, nullableSC[0].value as DeserializationStrategy<List<QuizInfo>?>, field0)
                        seen = seen or 1
                    }
                    1 -> {
                        field1 = dec.decodeSerializableElement(descriptor, 1, nullableSC[1].value as DeserializationStrategy<List<StudyItemResult>?>, field1)
                        seen = seen or 2
                    }
                    else -> throw UnknownFieldException(idx)
                }
            }
        }
        dec.endStructure(descriptor)
        // Both elements are required
        if (seen != 3) {
            // For example, input with only quizzes leaves seen at 1, so the exception names
            // studyResults as missing.
            throwMissingFieldException(seen, 3, descriptor)
        }
        return SessionFinished(
            field0!!,
            field1!!
        )
    }

    override fun serialize(encoder: Encoder, value: SessionFinished) {
        val enc = encoder.beginStructure(descriptor)
        val nullableSC = SessionFinished.serializers
        enc.encodeSerializableElement(descriptor, 0, nullableSC[0].value as SerializationStrategy<List<QuizInfo>?>, value.quizzes)
        enc.encodeSerializableElement(descriptor, 1, nullableSC[1].value as SerializationStrategy<List<StudyItemResult>?>, value.studyResults)
        enc.endStructure(descriptor)
    }
}
