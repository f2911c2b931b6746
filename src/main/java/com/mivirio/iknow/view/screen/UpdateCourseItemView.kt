/*
 * Refreshes a course item screen by running its missing-audio check on the IO dispatcher.
 */
package com.mivirio.iknow.view.screen

import com.mivirio.iknow.model.CourseItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BaseItemScreenView.updateCourseItemView(courseItem: CourseItem) {
    withContext(Dispatchers.IO) {
        checkForMissingAudio(courseItem)
    }
}
