/*
 * Holds five fixed NotificationMeta values, built once when the class loads, from AppDataHelper's
 * study and other channel ids. Each filter differs by its first argument (0, 2, 3, 4 or 5), its
 * channel, and a last argument of 1 or 0.
 */
package com.mivirio.iknow.common;

import com.mivirio.iknow.helper.AppDataHelper;
import com.mivirio.iknow.helper.NotificationMeta;

public abstract class SessionFilters {

    public static final NotificationMeta allCoursesFilter = new NotificationMeta(0, AppDataHelper.studyChannel.id, null, 1);
    public static final NotificationMeta startedCoursesFilter = new NotificationMeta(2, AppDataHelper.studyChannel.id, null, 1);
    public static final NotificationMeta newItemsFilter = new NotificationMeta(3, AppDataHelper.otherChannel.id, null, 0);
    public static final NotificationMeta reviewItemsFilter = new NotificationMeta(4, AppDataHelper.otherChannel.id, null, 0);
    public static final NotificationMeta lockedItemsFilter = new NotificationMeta(5, AppDataHelper.studyChannel.id, null, 0);

}
