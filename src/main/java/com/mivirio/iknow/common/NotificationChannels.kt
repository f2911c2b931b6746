/*
 * Builds fixed notification descriptors, each pairing a numeric id with a channel id from
 * AppDataHelper, a title and text read from string resources, and a trailing value of 1. The
 * strings are read from CustomApplication.instance when the object is first touched, so the
 * application instance must exist before any member is accessed. The download and download-finish
 * entries share one channel but use ids 2000 and 2001.
 */
package com.mivirio.iknow.common

import com.mivirio.iknow.CustomApplication
import com.mivirio.iknow.R
import com.mivirio.iknow.helper.AppDataHelper
import com.mivirio.iknow.helper.NotificationData
import com.mivirio.iknow.helper.NotificationMeta

object NotificationChannels {
    val downloadChannelInfo: Pair<Int, String> =
        Pair(2000, AppDataHelper.downloadsChannel.id)

    val downloadChannel: NotificationMeta = NotificationMeta(
        downloadChannelInfo.first,
        downloadChannelInfo.second,
        NotificationData(
            CustomApplication.instance.getString(R.string.notification_info_download_title),
            CustomApplication.instance.getString(R.string.notification_info_download_asset_text),
        ),
        1
    )

    val downloadFinishChannel: NotificationMeta = NotificationMeta(
        2001,
        AppDataHelper.downloadsChannel.id,
        NotificationData(
            CustomApplication.instance.getString(R.string.notification_info_download_finish_text),
            ""
        ),
        1
    )

    val studyChannel: NotificationMeta = NotificationMeta(
        4000,
        AppDataHelper.studyChannel.id,
        NotificationData(
            CustomApplication.instance.getString(R.string.notification_study_title),
            CustomApplication.instance.getString(R.string.notification_study_body)
        ),
        1
    )
}
