package com.mivirio.iknow.notifications.model

/**
 * A notice from the server shown on the home screen. One that cannot be dismissed (the server
 * calls it critical) shows no close button.
 */
class SiteNotification(
    @JvmField val id: Int,
    @JvmField val message: String?,
    @JvmField val dismissed: Boolean,
)
