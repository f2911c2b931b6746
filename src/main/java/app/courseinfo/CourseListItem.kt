package app.courseinfo

import com.mivirio.iknow.model.ext.ContentRetrievable

/**
 * One row of CourseInfoAdapter. [viewType] 0 is the course header, 1 the goal header, 2 a course
 * item and 3 a sentence; item and sentence rows carry their [content].
 */
class CourseListItem(val viewType: Int, val content: ContentRetrievable? = null) {
    val type: Int
        get() = viewType
}
