/*
 * Builds and posts the app's notifications on top of NotificationCompat. createBaseBuilder applies
 * the shared icon, text, priority and accent color. addActions then attaches either a plain launch
 * intent or, for study reminders, a Study action and a snooze action. The snooze action reaches
 * NotificationBroadcastReceiver, which schedules NotificationWorker, and the worker decodes its
 * JSON input and reposts through the same two builder methods. From Android O on, a notification
 * is shown only on a channel that already exists, which createChannel provides.
 */
package com.mivirio.iknow.helper

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import kotlinx.serialization.json.Json
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import app.prefs.AppPreferences
import com.mivirio.iknow.CustomApplication
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.LaunchActivity
import com.mivirio.iknow.activity.StudyConfiguration
import com.mivirio.iknow.common.NotificationChannels
import com.mivirio.iknow.common.NotificationPermissions
import com.mivirio.iknow.common.SessionFilters
import com.mivirio.iknow.fragment.StartStudyOnLoad
import com.mivirio.iknow.service.NotificationMessagingService

object NotificationHelper {
    /**
     * This accent color is applied by createBaseBuilder when it is set, and null leaves the system
     * default.
     */
    var color: Int? = null

    /**
     * An empty title or text is left unset rather than set to an empty string. The channel ID
     * comes from the meta, and the icon comes from the data.
     */
    fun createBaseBuilder(context: Context, info: NotificationMeta, data: NotificationData): NotificationCompat.Builder {
        val text = data.text
        return NotificationCompat.Builder(context, info.channelId).apply {
            setSmallIcon(data.icon)
            data.title.takeIf { it.isNotEmpty() }?.let { setContentTitle(it) }
            text.takeIf { it.isNotEmpty() }?.let { setContentText(it) }
            setPriority(info.priority)
            NotificationHelper.color?.let { setColor(it) }
        }
    }

    fun createChannel(application: CustomApplication, info: NotificationChannelInfo) {
        // Channels exist only from API 26, so older devices return early. The sound is cleared, so
        // notifications on this channel make no sound.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(info.id, application.getString(info.name), info.importance)
        channel.setSound(null, null)
        val manager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
    }

    /**
     * Builds a push notification that is cancelled when tapped. For example, with a null title and
     * the text "Hello", the title becomes "Hello" and no big-text style is added.
     */
    fun buildNotification(service: NotificationMessagingService, notificationType: NotificationMeta, title: String?, text: String?): Notification {
        var tempText = text
        var tempTitle = title
        // Without a title, the text is shown as the title
        if (tempTitle.isNullOrEmpty()) {
            tempTitle = tempText
            tempText = ""
        }
        val builder = NotificationCompat.Builder(service, notificationType.channelId)
            .setContentTitle(tempTitle)
            .setSmallIcon(R.drawable.icon_logo)
            .setAutoCancel(true)
        addActions(service, builder, notificationType)
        // Shows the full text when the notification is expanded.
        if (!tempText.isNullOrEmpty()) {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(tempText))
        }
        return builder.build()
    }

    /**
     * Creates and shows a notification, replacing any shown one with the same ID.
     *
     * @param context The context
     * @param finished False shows an indeterminate progress bar, true shows none
     */
    fun showNotification(context: Context, meta: NotificationMeta, data: NotificationData, finished: Boolean) {
        if (!NotificationPermissions.areNotificationsAllowed(context)) return
        // Alerting only once keeps repeated posts under the same ID, such as progress updates,
        // from sounding again.
        val builder = createBaseBuilder(context, meta, data).apply {
            setOnlyAlertOnce(true)
        }
        addActions(context, builder, meta)
        val notificationManager = NotificationManagerCompat.from(context)
        builder.setProgress(0, 0, !finished)
        notificationManager.notify(meta.id, builder.build())
    }

    /**
     * The meta ID chooses which actions are attached and also serves as the PendingIntent request
     * code, so intents for different notifications do not overwrite each other. The locked-items
     * filter ID and the study channel ID both count as study reminders.
     */
    fun addActions(context: Context, builder: NotificationCompat.Builder, notificationMeta: NotificationMeta) {
        val id = notificationMeta.id
        val isStudyNudgeNotification = (
            id == SessionFilters.lockedItemsFilter.id ||
            id == NotificationChannels.studyChannel.id
        )
        if (!isStudyNudgeNotification) {
            // Every other notification only opens LaunchActivity when tapped.
            builder.setContentIntent(
                PendingIntent.getActivity(
                    context,
                    id,
                    Intent(context, LaunchActivity::class.java),
                    PendingIntent.FLAG_IMMUTABLE
                )
            )
        } else {
            // Add in actions
            val studyString = ContextCompat.getString(context, R.string.notification_action_study)
            // The study mode and item count are read from preferences when the notification is
            // built and sent as JSON under arg:StartStudyAutomatically. FLAG_UPDATE_CURRENT
            // replaces the extras of an earlier pending intent that has the same request code.
            val studyIntent = Intent(context, LaunchActivity::class.java)
                .putExtra(
                    "arg:StartStudyAutomatically",
                    Json.encodeToString(
                        StartStudyOnLoad.serializer(),
                        StartStudyOnLoad(
                            enabled = true,
                            studyConfiguration = StudyConfiguration(
                                mode = AppPreferences.getScheduledNotificationStudyMode(),
                                itemCount = AppPreferences.getScheduledNotificationItemCount()
                            )
                        )
                    )
                )
                .putExtra("extra:NotificationId", id)
            builder.addAction(
                0, studyString,
                PendingIntent.getActivity(
                    context,
                    id,
                    studyIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            // Snooze time in minutes
            val defaultSnoozeTime = 10L
            // The value only fills the label: time_minutes formats the number, and the result is
            // inserted into the remind-me text. The actual delay is set in
            // NotificationBroadcastReceiver.
            val repeatString = String.format(
                ContextCompat.getString(
                    context,
                    R.string.notification_action_remind_me_in
                ),
                String.format(
                    ContextCompat.getString(context, R.string.time_minutes),
                    defaultSnoozeTime
                )
            )
            // The receiver dismisses this notification by ID and, because the type is the study
            // channel ID, reschedules it.
            val repeatIntent = Intent(context, NotificationBroadcastReceiver::class.java)
                .putExtra("extra:NotificationId", id)
                .putExtra("extra:NotificationType", NotificationChannels.studyChannel.id)
            builder.addAction(
                0, repeatString,
                PendingIntent.getBroadcast(
                    context,
                    id,
                    repeatIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        }
    }

    /**
     * Runs on a WorkManager background thread. Both input keys must be present, or the !! throws
     * and the work fails.
     */
    class NotificationWorker(
        val appContext: Context,
        workerParameters: WorkerParameters
    ): Worker(appContext, workerParameters) {
        override fun doWork(): Result {
            val json: Json = Json.Default
            val metaString: String = inputData.getString("key:Meta")!!
            val notificationMeta: NotificationMeta = json.decodeFromString(
                NotificationMeta.serializer(), metaString)

            val dataString: String = inputData.getString("key:Data")!!
            val notificationData: NotificationData = json.decodeFromString(
                NotificationData.serializer(), dataString
            )

            val builder: NotificationCompat.Builder =
                createBaseBuilder(appContext, notificationMeta, notificationData)
            // Auto-cancel removes the reposted notification when it is tapped, and reusing meta.id
            // replaces any notification already shown with that ID.
            builder.setOnlyAlertOnce(true)
            builder.setAutoCancel(true)
            addActions(appContext, builder, notificationMeta)
            NotificationManagerCompat.from(appContext).notify(notificationMeta.id, builder.build())

            return Result.success()
        }
    }
}
