/*
 * Carries the int position of a checked course item.
 */
package com.mivirio.iknow.view.listitem;

public final class CourseItemListView$CourseItemCheckedEvent {
    public final int position;

    public CourseItemListView$CourseItemCheckedEvent(int n) {
        this.position = n;
    }
}
