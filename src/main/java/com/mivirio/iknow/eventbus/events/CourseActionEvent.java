/*
 * Carries a CourseAction together with an int position, both fixed in the constructor.
 */
package com.mivirio.iknow.eventbus.events;

import com.mivirio.iknow.model.ext.CourseAction;

public final class CourseActionEvent {

    public final CourseAction action;

    public final int position;

    public CourseActionEvent(int i, CourseAction courseAction) {
        this.position = i;
        this.action = courseAction;
    }
}
