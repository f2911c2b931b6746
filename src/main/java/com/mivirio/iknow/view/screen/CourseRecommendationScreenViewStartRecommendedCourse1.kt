/*
 * Receives a success flag for starting a recommended course. When the flag is true, it shows the
 * loading state and starts a download task for just that course. Otherwise it shows a
 * storage-unavailable error dialog in the study dialog theme.
 */
package com.mivirio.iknow.view.screen

import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.helper.DialogHelper
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.tasks.DownloadCoursesTask

private class CourseRecommendationScreenViewStartRecommendedCourse1(
    private val view: CourseRecommendationScreenView,
    private val course: Course
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        when {
            success ->
            {
                view.studyActivity.showLoading()
                DownloadCoursesTask(intArrayOf(course.courseId), 0, false).execute()
            }
            else ->
            {
                // On this path nothing is downloaded and no loading state is shown; only the
                // dialog appears.
                DialogHelper.showError(
                    view.studyActivity,
                    errorTitleResId = R.string.error_title_storage_unavailable,
                    errorMessageResId = R.string.error_message_storage_unavailable,
                    themeResId = R.style.IKnow_Study_Dialog
                )
            }
        }
    }
}
