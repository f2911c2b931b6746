package com.mivirio.iknow.helper

import kotlinx.serialization.Serializable

/**
 * Describes a notification: its ID, channel, optional content and priority.
 */
@Serializable
data class NotificationMeta(
    val id: Int,
    val channelId: String,
    val data: NotificationData? = null,
    val priority: Int,
)
