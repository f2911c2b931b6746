package com.mivirio.iknow.common

/**
 * A value along with the corresponding human-readable label
 */
data class ValueLabel(
    val value: Any?,
    val label: String
) : java.io.Serializable
