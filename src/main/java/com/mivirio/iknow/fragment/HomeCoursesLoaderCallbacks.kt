/*
 * Creates the home screen's course loader and, when a result comes back, fills the fragment's
 * adapter with course lists and item totals. The update runs only when the inherited isResultValid
 * check returns false. Completed and uncompleted courses are sorted separately using their saved
 * sort preferences. The ready-item total is read from SessionManager.courses, not from the loaded
 * list.
 */
package com.mivirio.iknow.fragment

import android.app.Activity
import androidx.loader.content.Loader
import com.mivirio.iknow.loader.HomeDataLoader
import com.mivirio.iknow.loader.LoaderResult
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.utils.CourseSorter
import app.prefs.AppPreferences

internal class HomeCoursesLoaderCallbacks(private val fragment: HomeFragment) : HomeLoaderErrorHandler(fragment) {

    /**
     * forceRefresh is passed through as hasOptional.
     */
    override fun createLoader(forceRefresh: Boolean): Loader<*> =
        HomeDataLoader(
            context = fragment.activity as Activity,
            type = 0,
            hasOptional = forceRefresh
        )

    override fun isResultValid(result: LoaderResult): Boolean {
        val adapter = fragment.adapter
        @Suppress("UNCHECKED_CAST")
        val data = result.data as List<Course>

        if (!super.isResultValid(result)) {

            // partition puts completed courses in first and the rest in second, so uncompleted
            // courses go to study and completed ones to review.
            val coursesPartition = data.partition { it.isCompleted }
            adapter.coursesToStudy =
                CourseSorter.sortCourses(coursesPartition.second, AppPreferences.getStudyingCoursesSort())
            adapter.coursesToReview =
                CourseSorter.sortCourses(coursesPartition.first, AppPreferences.getReviewingCoursesSort())

            // Count the items that are neither studied nor skipped yet
            adapter.itemsNotReady = data
                .map { course ->
                    val itemsMemory = course.courseMemory?.itemsGoalMemory
                    val studiedCount = itemsMemory?.studiedItemsCount ?: 0
                    val skippedCount = itemsMemory?.skippedItemsCount ?: 0
                    // Remaining items for one course. For example, 50 items with 30 studied and 5
                    // skipped gives 15. A course with no memory counts all its items.
                    course.itemsCount - (studiedCount + skippedCount)
                }
                .sum()

            // Get the total number of 'ready to be reviewed' items
            adapter.itemsReady = SessionManager.courses
                .mapNotNull { it.courseMemory?.itemsGoalMemory?.eligibleItemsCount }
                .sum()
        }

        // The result is reported as valid whether or not the adapter was updated.
        return true
    }
}
