package com.mivirio.iknow.tasks

import android.os.Bundle
import api.json.ApiRequests
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.CourseMemory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Background task that adds a course to the focused courses.
 */
class AddToFocusTask(
    val courseId: Int,
    bundle: Bundle?,
) : IKnowCoroutineTask(
    bundle
) {

    val type = 7

    /**
     * The work runs on the IO dispatcher. Task code 7 identifies this task through getTaskCode.
     * The focus result is always returned; course details are attached to it only when the update
     * needs a refresh.
     */
    override suspend fun doInBackground(): OperationResult = withContext(Dispatchers.IO) {
        // Update course focus on server
        val result = ApiRequests.updateCourseFocus(courseId, true)
        if (result.needsRefresh()) {
            // Get course detail from local db or online
            var course: Course? = DatabaseQueries.getCourse(courseId, true)
            if (course == null) {
                val courseResult = ApiRequests.getCourse(courseId, false)
                if (courseResult.needsRefresh()) {
                    course = courseResult.payload as Course?
                }
            }
            if (course != null) {
                result.payload = course

                // Get course memory from online, if necessary
                if (course.courseMemory == null) {
                    val memoryResult = ApiRequests.getCourseMemory(courseId)
                    if (memoryResult.needsRefresh()) {
                        val courseMemory = memoryResult.payload as CourseMemory?
                        courseMemory?.let { DatabaseQueries.saveCourseMemory(it) }
                        course.courseMemory = courseMemory
                    }
                }
            }
        }
        result
    }

    override fun getTaskCode() = type
}
