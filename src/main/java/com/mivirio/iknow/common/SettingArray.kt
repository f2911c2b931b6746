package com.mivirio.iknow.common

/**
 * The list of available options for a setting, along with its default.
 */
data class SettingArray(
    val values: List<Any?>,
    val default: Int?
)
