package com.mivirio.iknow.common

/**
 * The learning settings.
 */
data class Settings(
    val itemCounts: SettingArray
)
