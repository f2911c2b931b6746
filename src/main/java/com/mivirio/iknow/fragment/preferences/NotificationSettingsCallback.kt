package com.mivirio.iknow.fragment.preferences

import com.mivirio.iknow.common.PermissionResult

/**
 * Whether the permission is granted or denied, nothing follows from it.
 */
class NotificationSettingsCallback(private val fragment: NotificationPreferenceFragment) : (PermissionResult) -> Unit {
    // The result needs no further handling
    override fun invoke(result: PermissionResult) {
    }
}
