/*
 * Handles the system back action on the course info screen and picks one of three outcomes from
 * the adapter's state and the activity's action mode.
 */
package com.mivirio.iknow.activity;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.view.ActionMode;

import app.courseinfo.CourseInfoAdapter;

public final class BackPressCallback extends OnBackPressedCallback {
    public final CourseInfoActivity activity;

    public BackPressCallback(CourseInfoActivity courseInfoActivity) {
        // Passing true makes the callback enabled from the start, so it takes every back press
        // while it is registered.
        super(true);
        this.activity = courseInfoActivity;
    }

    @Override
    public final void handleOnBackPressed() {
        CourseInfoActivity courseInfoActivity = this.activity;
        // While sentences are shown, back only closes an open action mode. Otherwise back turns
        // search mode off first, and finishes the activity only when search is already off.
        if (!courseInfoActivity.adapter.showSentences) {
            CourseInfoAdapter courseInfoAdapter = courseInfoActivity.adapter;
            if (courseInfoAdapter.searchEnabled) {
                courseInfoActivity.setSearchMode(false);
            } else {
                courseInfoActivity.finish();
            }
        } else {
            ActionMode actionMode = courseInfoActivity.actionMode;
            if (actionMode != null) {
                actionMode.finish();
            }
        }
    }
}
