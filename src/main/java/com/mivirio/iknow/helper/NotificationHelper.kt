package com.mivirio.iknow.helper

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import kotlinx.serialization.json.Json

class NotificationHelper {
    /**
     * Rebuilds the notification from the JSON that NotificationBroadcastReceiver stores under
     * key:Meta and key:Data.
     */
    class NotificationWorker(
        val appContext: Context,
        workerParameters: WorkerParameters
    ): Worker(appContext, workerParameters) {
        override fun doWork(): Result {
            val json: Json = Json.Default
            // Throws if the input lacks either key, so the work fails instead of posting.
            val metaString: String = inputData.getString("key:Meta")!!
            val notificationMeta: NotificationMeta = json.decodeFromString(
                NotificationMeta.serializer(), metaString)

            val dataString: String = inputData.getString("key:Data")!!
            val notificationData: NotificationData = json.decodeFromString(
                NotificationData.serializer(), dataString
            )

            val builder: NotificationCompat.Builder =
                NotificationFactory.createBuilder(appContext, notificationMeta, notificationData)
            // A repost under an existing id updates it without sounding again.
            builder.setOnlyAlertOnce(true)
            builder.setAutoCancel(true)
            NotificationFactory.configure(appContext, builder, notificationMeta)
            // Uses the meta id, so this replaces any notification already showing with that id.
            NotificationManagerCompat.from(appContext).notify(notificationMeta.id, builder.build())

            return Result.success()
        }
    }
}
