/*
 * Pairs a CourseItemAction with the item ids it applies to.
 */
package com.mivirio.iknow.eventbus.events;

import com.mivirio.iknow.model.ext.CourseItemAction;

public final class CourseItemActionEvent {

    public final CourseItemAction action;

    public final Integer[] itemIds;

    public CourseItemActionEvent(CourseItemAction courseItemAction, Integer... numArr) {
        // Keeps the varargs array itself, so a caller passing an existing array shares it with
        // this event.
        this.itemIds = numArr;
        this.action = courseItemAction;
    }
}
