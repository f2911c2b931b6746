/*
 * Handles the snooze action on study reminder notifications. It dismisses the shown notification
 * and then schedules NotificationHelper.NotificationWorker to post the study notification again
 * after a delay. The notification meta and data travel to the worker as JSON strings in
 * WorkManager input data, under the keys the worker reads back.
 */
package com.mivirio.iknow.helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.mivirio.iknow.common.NotificationChannels
import com.mivirio.iknow.common.NotificationPermissions
import com.mivirio.iknow.common.SessionFilters
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json

class NotificationBroadcastReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The notification is dismissed for every type, before the type is checked, and a missing
        // ID falls back to -1.
        val notificationId: Int = intent.getIntExtra("extra:NotificationId", -1)
        NotificationManagerCompat.from(context).cancel(notificationId)
        val type: Int = intent.getIntExtra("extra:NotificationType", -1)
        when(type) {
            // Both the locked-items filter ID and the study channel ID select this branch, and in
            // either case the study channel's meta and data are rescheduled. Its data must be
            // non-null, or the !! throws inside onReceive.
            SessionFilters.lockedItemsFilter.id,
            NotificationChannels.studyChannel.id -> {
                val notificationMeta: NotificationMeta = NotificationChannels.studyChannel
                val studyContext: NotificationData = notificationMeta.data!!
                val notificationAllowed: Boolean = NotificationPermissions.areNotificationsAllowed(context)
                if(notificationAllowed) {
                    val data: Data = Data.Builder().apply {
                        val json: Json = Json.Default
                        putString(
                            "key:Meta",
                            json.encodeToString(NotificationMeta.serializer(), notificationMeta)
                        )
                        putString(
                            "key:Data",
                            json.encodeToString(NotificationData.serializer(), studyContext)
                        )
                    }.build()

                    // Show the study notification again after a delay
                    val request: OneTimeWorkRequest = OneTimeWorkRequestBuilder<NotificationHelper.NotificationWorker>()
                        .setInitialDelay(600L, TimeUnit.SECONDS)
                        .setInputData(data)
                        .build()
                    // The 600-second delay matches the 10-minute label built in
                    // NotificationHelper.addActions, but the two values are set separately. Any
                    // other type is only dismissed, and nothing is scheduled for it.
                    WorkManager.getInstance(context).enqueue(request)
                }
            }
        }
    }
}
