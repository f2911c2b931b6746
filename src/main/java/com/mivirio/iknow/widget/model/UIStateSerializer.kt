// PluginGeneratedSerialDescriptor and UnknownFieldException are internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.mivirio.iknow.widget.model

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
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
object UIStateSerializer: GeneratedSerializer<UIState> {
    /**
     * Both elements are marked optional, so input that lacks either field is accepted. Indexes 0
     * and 1 here are the element indexes that every encode and decode call below passes.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.mivirio.iknow.widget.model.IknowWidgetModel.UIState", this, 2).apply {
            addElement("widgetState", true)
            addElement("showMenu", true)
        }
    /**
     * Element serializers in descriptor order. Slot 0 comes from UIState.lazySerializers, which is
     * built on first access.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(UIState.lazySerializers[0]!!.value, Boolean.serializer())
    }

    override fun deserialize(decoder: Decoder): UIState {
        val decoder1: CompositeDecoder = decoder.beginStructure(descriptor)
        var widgetState: ContentState
        var showMenu: Boolean
        // In sequential mode the format supplies every element in order, so both are read by index
        // without calling decodeElementIndex.
        if (decoder1.decodeSequentially()) {
            widgetState = decoder1.decodeSerializableElement(descriptor, 0, UIState.lazySerializers[0]!!.value as DeserializationStrategy<ContentState> , null)
            showMenu = decoder1.decodeBooleanElement(descriptor, 1)
        } else {
            // Starts from the same defaults as UIState's constructor, so a field absent from the
            // input matches a freshly built UIState.
            widgetState = Init.INSTANCE
            showMenu = false
            var notDone = true
            while (notDone) {
                var index = decoder1.decodeElementIndex(descriptor)
                when (index) {
                    // The current widgetState is passed as the previous value, so if the field
                    // appears more than once the decoder can merge with it or replace it.
                    0 -> widgetState = decoder1.decodeSerializableElement(descriptor, 0, UIState.lazySerializers[0]!!.value as DeserializationStrategy<ContentState> , widgetState)
                    1 -> showMenu = decoder1.decodeBooleanElement(descriptor, 1)
                    CompositeDecoder.DECODE_DONE -> notDone = false
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        decoder1.endStructure(descriptor)
        return UIState(widgetState, showMenu)
    }

    override fun serialize(encoder: Encoder, value: UIState) {
        var encoder1: CompositeEncoder = encoder.beginStructure(descriptor)
        // A field equal to its default is skipped unless the format asks for defaults. With the
        // default Json used by UIState.save, UIState() encodes as {}, which loadState decodes back
        // to the defaults.
        if ((encoder1.shouldEncodeElementDefault(descriptor, 0)) or (value.widgetState != Init.INSTANCE)) {
            encoder1.encodeSerializableElement(descriptor, 0, UIState.lazySerializers[0]!!.value as SerializationStrategy<ContentState?>, value.widgetState)
        }
        // Under the same settings, showMenu is written only when true. For example,
        // UIState(showMenu = true) encodes as {"showMenu":true}.
        if ((encoder1.shouldEncodeElementDefault(descriptor, 1)) or (value.showMenu)) {
            encoder1.encodeBooleanElement(descriptor, 1, value.showMenu)
        }
        encoder1.endStructure(descriptor)
    }

}
