package com.mivirio.iknow.view.listitem

/**
 * Events of the course item rows ([app.listitem.CourseItemListItem]).
 */
object CourseItemListView {
    class CourseItemCheckedEvent(n: Int) {
        /**
         * Carries only the position of the checked item.
         */
        val position: Int = n
    }
}
