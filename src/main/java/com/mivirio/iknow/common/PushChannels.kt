package com.mivirio.iknow.common

import com.mivirio.iknow.helper.AppDataHelper
import com.mivirio.iknow.helper.NotificationMeta

/**
 * The kinds of push message; a data message names its kind by id ("k"), which is also the id of
 * the notification it shows.
 */
object PushChannels {
    val first: NotificationMeta = NotificationMeta(1, AppDataHelper.otherChannel.id, null, 0)
    val second: NotificationMeta = NotificationMeta(2, AppDataHelper.otherChannel.id, null, 0)
    val third: NotificationMeta = NotificationMeta(3, AppDataHelper.otherChannel.id, null, 0)
    val fourth: NotificationMeta = NotificationMeta(4, AppDataHelper.otherChannel.id, null, 0)
    val fifth: NotificationMeta = NotificationMeta(5, AppDataHelper.otherChannel.id, null, 0)
}
