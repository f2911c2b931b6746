/*
 * Fills two tables used by switches. The first is sized to StudyButtonType, and its slot 25 gets
 * case label 1. The second is sized to CourseDownloadEventType; slot 2 gets label 1 and slot 0
 * gets label 2. Every other slot stays 0.
 */
package com.mivirio.iknow.view.screen;

import com.mivirio.iknow.eventbus.events.CourseDownloadEvent;
import com.mivirio.iknow.view.StudyNavigationBar;

// Ordinal lookup tables for switches over StudyButtonType and CourseDownloadEventType
public abstract class CourseDownloadSwitchMap {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] buttonMapping = new int[StudyNavigationBar.StudyButtonType.values().length];
        try {
            // Reading the constant makes a missing enum field throw NoSuchFieldError, which skips
            // the store. The table must have more than 25 slots, because only NoSuchFieldError is
            // caught.
            StudyNavigationBar.StudyButtonType type = StudyNavigationBar.StudyButtonType.NONE;
            buttonMapping[25] = 1;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = buttonMapping;
        int[] downloadMapping = new int[CourseDownloadEvent.CourseDownloadEventType.values().length];
        try {
            CourseDownloadEvent.CourseDownloadEventType type = CourseDownloadEvent.CourseDownloadEventType.COURSE_DATA_DOWNLOADED;
            downloadMapping[2] = 1;
        } catch (NoSuchFieldError e) {}
        // Each store sits in its own try, so one failure leaves only its own slot at 0.
        try {
            CourseDownloadEvent.CourseDownloadEventType type = CourseDownloadEvent.CourseDownloadEventType.COURSE_DATA_DOWNLOADED;
            downloadMapping[0] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = downloadMapping;
    }
}
