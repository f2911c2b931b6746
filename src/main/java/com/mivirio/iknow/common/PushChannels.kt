package com.mivirio.iknow.common

import com.mivirio.iknow.helper.NotificationMeta

/**
 * The kinds of push message, which are the five [SessionFilters] presets; a data message names its
 * kind by id ("k"), which is also the id of the notification it shows.
 */
object PushChannels {
    val first: NotificationMeta = SessionFilters.allCoursesFilter
    val second: NotificationMeta = SessionFilters.startedCoursesFilter
    val third: NotificationMeta = SessionFilters.newItemsFilter
    val fourth: NotificationMeta = SessionFilters.reviewItemsFilter
    val fifth: NotificationMeta = SessionFilters.lockedItemsFilter
}
