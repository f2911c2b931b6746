/*
 * Converts HomeFragment.StartStudyOnLoad to and from kotlinx.serialization formats as a structure
 * with two elements. The first is the boolean enabled and the second is a StudyConfiguration
 * handled by StudyConfigurationSerializer. The descriptor, childSerializers and both encode and
 * decode paths use the same indices: 0 for enabled and 1 for studyConfiguration. Decoding records
 * which elements were read in a bit mask and passes it to the class constructor together with the
 * values.
 */
package com.mivirio.iknow.fragment

import com.mivirio.iknow.activity.StudyConfiguration
import com.mivirio.iknow.activity.StudyConfigurationSerializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object StartStudyOnLoadSerializer : GeneratedSerializer<HomeFragment.StartStudyOnLoad> {
    /**
     * The descriptor declares two elements, and neither is marked optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.mivirio.iknow.fragment.HomeFragment.StartStudyOnLoad",
            this,
            2
        ).apply {
            addElement("enabled", false)
            addElement("studyConfiguration", false)
        }

    /**
     * The order here must match the element indices 0 and 1.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(Boolean.serializer(), StudyConfigurationSerializer.instance)

    override fun deserialize(decoder: Decoder): HomeFragment.StartStudyOnLoad =
        decoder.beginStructure(descriptor).run {
            var enabled = false
            var studyConfiguration: StudyConfiguration? = null
            // Bit mask of the elements that were read
            var seenFields = 0

            // In sequential mode both elements are read in order, so the mask is set to 3, meaning
            // bits 1 and 2.
            if (decodeSequentially()) {
                enabled = decodeBooleanElement(descriptor, 0)
                studyConfiguration = decodeSerializableElement(descriptor, 1, StudyConfigurationSerializer.instance)
                seenFields = 3
            } else {
                var retry = true
                while (retry) {
                    // -1 signals the end of the structure. Any index other than 0 or 1 throws
                    // UnknownFieldException.
                    when (val index = decodeElementIndex(descriptor)) {
                        -1 -> retry = false
                        0 -> {
                            enabled = decodeBooleanElement(descriptor, 0)
                            seenFields = seenFields or 1
                        }
                        1 -> {
                            studyConfiguration =
                                decodeSerializableElement(descriptor, 1, StudyConfigurationSerializer.instance, studyConfiguration)
                            seenFields = seenFields or 2
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }

            endStructure(descriptor)
            // If an element was never read, its default stays in place: false for enabled and null
            // for studyConfiguration.
            HomeFragment.StartStudyOnLoad(seenFields, enabled, studyConfiguration)
        }

    /**
     * Both elements are always written, in index order.
     */
    override fun serialize(encoder: Encoder, value: HomeFragment.StartStudyOnLoad) =
        encoder.beginStructure(descriptor).run {
            encodeBooleanElement(descriptor, 0, value.enabled)
            encodeSerializableElement(descriptor, 1, StudyConfigurationSerializer.instance, value.studyConfiguration)
            endStructure(descriptor)
        }
}
