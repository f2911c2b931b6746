/*
 * Enumerates app screens, each tied to the activity or fragment class that shows it and a display
 * label; the label need not match the constant name, as SAVED_COURSES carries "Library" and
 * FIND_COURSES carries "Course Directory".
 */
package com.mivirio.iknow.analytics;

import com.mivirio.iknow.activity.CourseInfoActivity;
import com.mivirio.iknow.activity.SettingsActivity;
import com.mivirio.iknow.activity.StartActivity;
import com.mivirio.iknow.activity.StudyActivity;
import com.mivirio.iknow.fragment.CourseDirectoryFragment;
import com.mivirio.iknow.fragment.StudyProgressFragment;
import com.mivirio.iknow.fragment.HomeFragment;
import com.mivirio.iknow.fragment.SavedCoursesFragment;

public enum Screen {
    START(StartActivity.class, "Start"),
    SETTINGS(SettingsActivity.class, "Settings"),
    HOME(HomeFragment.class, "Home"),
    SAVED_COURSES(SavedCoursesFragment.class, "Library"),
    FIND_COURSES(CourseDirectoryFragment.class, "Course Directory"),
    HISTORY(StudyProgressFragment.class, "History"),
    COURSE_INFO(CourseInfoActivity.class, "Course"),
    STUDY(StudyActivity.class, "Study");

    /**
     * Package-private and not final, so code in this package reads these fields directly and could
     * also reassign them.
     */
    Class<?> mClazz;
    String mValue;

    private Screen(Class clazz, String value) {
        mClazz = clazz;
        mValue = value;
    }
}
