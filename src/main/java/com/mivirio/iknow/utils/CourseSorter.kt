/*
 * Returns a sorted copy of the course list for the chosen SortMode, leaving the input list
 * unchanged.
 */
package com.mivirio.iknow.utils

import com.mivirio.iknow.fragment.dialog.SortContentDialog.SortMode
import com.mivirio.iknow.model.Course

object CourseSorter {
    @JvmStatic
    fun sortCourses(courses: List<Course>, sortMode: SortMode): List<Course> {
        when (sortMode) {
            // The date and review modes sort descending, so the newest or highest count comes
            // first.
            SortMode.DATE_CREATED -> return courses.sortedWith(compareByDescending { it.createdAt })
            SortMode.DATE_MODIFIED -> return courses.sortedWith(compareByDescending { it.updatedAt })
            SortMode.NUMBER_OF_REVIEWS -> return courses.sortedWith(compareByDescending { it.weakItemCount })
            else -> {
                // Any other mode sorts by title ascending.
                return courses.sortedWith(compareBy { it.title })
            }
        }
    }
}
