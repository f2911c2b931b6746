/*
 * Defines the menu actions offered for a course, each pairing a string resource with a drawable
 * resource. getActionsForCourse builds the overflow list from the course's user, focus and sync
 * state. getPrimaryActionForCourse picks the single main action from its download state. Titles
 * and icons are resolved on demand through the application context when the list is displayed.
 */
package com.mivirio.iknow.model.ext;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.mivirio.iknow.R;
import com.mivirio.iknow.model.Course;
import com.mivirio.iknow.view.adapters.AlertListItem;

import java.util.ArrayList;

import app.AppContext;

/**
 * The menu actions for courses.
 *
 */
public enum  CourseAction implements AlertListItem {
    FORCE_DOWNLOAD_COURSE(R.string.menu_download_course,
                          R.drawable.ic_cloud_download_blue_36dp),
    ADD_TO_FOCUS(R.string.menu_add_to_focus,
                 R.drawable.ic_add_circle_outline_blue_gray_dark_36dp),
    REMOVE_FROM_FOCUS(R.string.menu_remove_from_focus,
                      R.drawable.ic_remove_circle_outline_blue_gray_dark_36dp),
    REMOVE_FROM_SAVED(R.string.menu_remove_from_library,
                      R.drawable.ic_remove_circle_outline_blue_gray_dark_36dp),
    UPLOAD_STUDY_DATA(R.string.menu_upload_study_data,
                      R.drawable.ic_cloud_upload_blue_36dp),

    /**
     * These four carry 0 for both resources because they are used as primary actions rather than
     * list entries. For them getIconDrawable catches the failed lookup and returns null, but
     * getTitle has no such catch.
     */
    START_STUDYING(0, 0),
    COURSE_DOWNLOADING(0, 0),
    VIEW_COURSE_INFO(0, 0),
    VIEW_COURSE_MENU(0, 0),

    VIEW_COURSE_DETAILS(R.string.action_details,
                        R.drawable.ic_bug_report_black_36dp);

    private final int mTitleResId;
    private final int mIconResId;

    CourseAction(@StringRes int titleResId, @DrawableRes int iconResId) {
        mTitleResId = titleResId;
        mIconResId = iconResId;
    }

    /**
     * Gets the Course Actions that can be performed on a Course.
     *
     * @param course The Course in question
     * @return The possible actions
     */
    public static ArrayList<CourseAction> getActionsForCourse(Course course) {
        // The order of the add calls fixes the display order. For example, a user course that is
        // not focused and not synced yields FORCE_DOWNLOAD_COURSE, ADD_TO_FOCUS,
        // REMOVE_FROM_SAVED, UPLOAD_STUDY_DATA.
        ArrayList<CourseAction> actionList = new ArrayList<>();

        if (course.isUserCourse()) {
            actionList.add(FORCE_DOWNLOAD_COURSE);
        }

        // Exactly one branch runs. A focused course offers only removal from focus; any other
        // course offers both adding to focus and removal from saved.
        if (course.isFocused()) {
            actionList.add(REMOVE_FROM_FOCUS);
        }
        else {
            actionList.add(ADD_TO_FOCUS);
            actionList.add(REMOVE_FROM_SAVED);
        }

        if (course.isUnsynced()) {
            actionList.add(UPLOAD_STUDY_DATA);
        }

        return actionList;
    }

    /**
     * A course that is downloading returns COURSE_DOWNLOADING; every other state returns
     * START_STUDYING.
     */
    public static CourseAction getPrimaryActionForCourse(Course course) {
        if (course.isDownloading()) {
            return COURSE_DOWNLOADING;
        }
        else {
            return START_STUDYING;
        }
    }

    @Override
    public Drawable getIconDrawable() {
        try {
            final Resources resources = AppContext.getContext().getResources();
            return ResourcesCompat.getDrawable(resources, mIconResId, null);
        }
        catch (Resources.NotFoundException e) {
            // A missing drawable produces null instead of an exception, so list rendering must
            // accept a null icon.
            return null;
        }
    }

    @Override
    public String getTitle() {
        // Looked up on every call rather than stored, so the text comes from the resources current
        // at display time.
        return AppContext.getContext().getResources().getString(mTitleResId);
    }
}
