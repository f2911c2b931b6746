/*
 * Forwards search view text to the course info adapter. Each keystroke and each submit filters the
 * displayed list.
 */
package com.mivirio.iknow.activity;

import androidx.appcompat.widget.SearchView;

import app.courseinfo.CourseInfoAdapter;

public final class CourseInfoSearchListener implements SearchView.OnQueryTextListener {
    public final CourseInfoActivity activity;

    public CourseInfoSearchListener(CourseInfoActivity courseInfoActivity) {
        this.activity = courseInfoActivity;
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        CourseInfoAdapter adapter = this.activity.adapter;
        adapter.setSearchQuery(query);
        // The query has to be set before the rebuild so the rebuilt list is filtered by the new
        // text.
        adapter.rebuildDisplayList();
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        CourseInfoAdapter adapter = this.activity.adapter;
        adapter.setSearchQuery(query);
        adapter.rebuildDisplayList();
        return true;
    }
}
