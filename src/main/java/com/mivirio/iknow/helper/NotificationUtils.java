/*
 * Decides whether a notification channel can actually show notifications, given its importance
 * and, from Android P on, whether its group is blocked.
 */
package com.mivirio.iknow.helper;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

public abstract class NotificationUtils {
    public static final boolean isChannelUsable(NotificationChannel channel, NotificationManagerCompat manager) {
        if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
            return false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Channel groups gained a blocked state only in Android P, so earlier versions need
            // only the importance check.
            return true;
        } else {
            NotificationChannelGroup group = manager.getNotificationChannelGroup(channel.getGroup());
            return group == null
                    || !group.isBlocked();
        }
    }
}
