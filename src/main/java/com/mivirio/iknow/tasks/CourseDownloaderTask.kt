/*
 * Downloads a set of courses in the background through a BatchTaskRunner and reports the outcome.
 * With keepAlive, an ongoing notification showing the course count appears first. Depending on the
 * result it is later replaced by a finish notification or simply cancelled. Once the batch
 * returns, a finished event for the course ids is always posted. A result that needs a refresh
 * reloads the session's courses before the downloader is optionally restarted.
 */
package com.mivirio.iknow.tasks

import de.greenrobot.event.EventBus
import androidx.core.app.NotificationManagerCompat
import com.mivirio.iknow.CustomApplication
import com.mivirio.iknow.R
import com.mivirio.iknow.common.NotificationChannels
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.eventbus.events.CourseDownloadEvent
import com.mivirio.iknow.helper.NotificationData
import com.mivirio.iknow.helper.NotificationHelper
import com.mivirio.iknow.helper.NotificationMeta
import com.mivirio.iknow.manager.SessionManager


class CourseDownloaderTask(
        private val flags: Int,
        private val courseIds: IntArray,
        private val keepAlive: Boolean,
        private val forceReload: Boolean
) : IKnowCoroutine() {

    /**
     * Assigned just before execute, so during the run it holds the runner working on these flags
     * and ids. It stays null until doInBackground starts.
     */
    internal var delegate: BatchTaskRunner? = null

    override suspend fun doInBackground(): OperationResult {
        val context = CustomApplication.INSTANCE
        if (keepAlive) {
            val channelInfo = NotificationChannels.downloadChannelInfo
            val numCourses = courseIds.size
            val info = NotificationData(CustomApplication.INSTANCE.getString(R.string.notification_info_download_title),
                    CustomApplication.INSTANCE.getString(R.string.notification_info_download_text,
                            numCourses))
            // The first element of the channel pair is also the id cancelled below, which ties the
            // progress notification to those cancel calls.
            val meta = NotificationMeta(channelInfo.first, channelInfo.second, info, 1)
            NotificationHelper.showNotification(context, meta, info, false)
        }

        delegate = BatchTaskRunner(flags, courseIds)
        val result = delegate!!.execute()
        EventBus.getDefault().post(CourseDownloadEvent(
                CourseDownloadEvent.CourseDownloadEventType.COURSE_DOWNLOADER_FINISHED,
                courseIds))
        if (result.needsRefresh()) {
            SessionManager.loadCoursesWithItems()
            if (forceReload) {
                // With forceReload the progress notification is not cancelled here; a new download
                // starts for the same ids with the same keepAlive.
                CourseDownloader.start(context, courseIds, keepAlive)
            } else if (keepAlive) {
                val channelId = NotificationChannels.downloadChannelInfo.first
                NotificationManagerCompat.from(context).cancel(channelId)
                val channel = NotificationChannels.downloadFinishChannel
                NotificationHelper.showNotification(context, channel, channel.data!!,
                        true)
            }
        } else if (keepAlive) {
            val channelId = NotificationChannels.downloadChannelInfo.first
            NotificationManagerCompat.from(context).cancel(channelId)
        }
        return result
    }
}
