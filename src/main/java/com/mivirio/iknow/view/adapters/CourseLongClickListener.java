/*
 * Handles a long press on a course by posting a CourseActionEvent with the course's id on the
 * default EventBus, and always consumes the press. Type 1 posts FORCE_DOWNLOAD_COURSE; type 0 and
 * every other value post VIEW_COURSE_MENU.
 */
package com.mivirio.iknow.view.adapters;

import de.greenrobot.event.EventBus;
import android.view.View;

import com.mivirio.iknow.eventbus.events.CourseActionEvent;
import com.mivirio.iknow.model.Course;
import com.mivirio.iknow.model.ext.CourseAction;

public final class CourseLongClickListener implements View.OnLongClickListener {
    public final Course course;
    public final int type;

    public CourseLongClickListener(Course course, int n) {
        this.type = n;
        this.course = course;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (this.type) {
            default: {
                EventBus.getDefault().post(new CourseActionEvent(this.course.courseId, CourseAction.VIEW_COURSE_MENU));
                return true;
            }
            case 1: {
                EventBus.getDefault().post(new CourseActionEvent(this.course.courseId, CourseAction.FORCE_DOWNLOAD_COURSE));
                return true;
            }
            // Case 0 leaves the switch and reaches the VIEW_COURSE_MENU post after it, so it
            // behaves like the default branch.
            case 0: 
        }
        EventBus.getDefault().post(new CourseActionEvent(this.course.courseId, CourseAction.VIEW_COURSE_MENU));
        return true;
    }
}
