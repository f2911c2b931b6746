package com.mivirio.iknow.common

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/**
 * Miscellaneous helper methods related to notification permissions
 */
object NotificationPermissions {
    /**
     * Are notifications allowed? To be allowed, the notification permission must be granted (starting on Android 13)
     * and notifications must be turned on for the app
     */
    fun areNotificationsAllowed(context: Context): Boolean {
        // The runtime permission exists only from Android 13. Before that, only the app-level
        // notification switch decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 0 is PackageManager.PERMISSION_GRANTED.
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != 0) {
                return false
            }
        }
        return if(NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            true
        } else {
            false
        }
    }
}
