package com.mivirio.iknow.common

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

/**
 * Enum constants are encoded by name under this serial name; relies on an internal serialization
 * API.
 */
internal object StudyModeSerializerFactory : () -> KSerializer<StudyMode> {
    @OptIn(InternalSerializationApi::class)
    override fun invoke(): KSerializer<StudyMode> = createSimpleEnumSerializer(
            "com.mivirio.iknow.common.StudyMode",
            StudyMode.values())
}
