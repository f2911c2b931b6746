/*
 * Runs the action for a tapped content-settings preference, picked by the constructor index. Index
 * 0 opens the item viewer limited to removed items, 1 and 2 offer to download or update focused
 * courses, 3 asks to clear all cache, and any other index asks to clear unused cache. The download
 * and update branches filter the focused course IDs against the session's course state. They then
 * either warn that no course qualifies or show a confirmation dialog that carries the chosen IDs
 * under "arg:CourseIds". Every branch returns true, which marks the tap as handled.
 */
package com.mivirio.iknow.fragment.preferences

import android.content.Intent
import android.os.Bundle
import androidx.preference.Preference
import app.AppContext
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.ItemsViewerActivity
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.helper.DialogFactory
import com.mivirio.iknow.helper.DialogShortcuts
import com.mivirio.iknow.manager.SessionManager

class ContentPreferenceClickListener(private val fragment: ContentPreferenceFragment, private val index: Int) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean = when (index) {
        0 -> {
            val context = fragment.requireContext()
            val intent = Intent(context, ItemsViewerActivity::class.java)
                .putExtra("arg:OnlyRemoved", true)
            context.startActivity(intent)
            true
        }

        // Download candidates are focused courses that are not in coursesWithItems and have no
        // entry in courseCounts. Take focused IDs 4, 7 and 9, with 7 in coursesWithItems and 9
        // keyed in courseCounts: only 4 qualifies here, branch 2 takes 7, and neither branch takes
        // 9.
        1 -> {
            // Check for courses which don't have downloaded items
            val courseIds = DatabaseQueries.getFocusedCourseIds().filter { courseId ->
                !SessionManager.coursesWithItems.contains(courseId) && SessionManager.courseCounts.indexOfKey(
                    courseId
                ) < 0
            }.toIntArray()

            // Warn user if no courses are available for download at the moment
            // Else, prompt the user to confirm download
            val context = AppContext.getContext()
            if (courseIds.isEmpty()) {
                val activity = fragment.requireActivity()
                DialogShortcuts.showAlertWithTag(
                    activity,
                    "dialog:ConfirmDownloadCourses",
                    R.string.dialog_title_no_courses_download,
                    R.string.dialog_message_no_courses_download
                )
            } else {
                val args = Bundle().apply {
                    putIntArray("arg:CourseIds", courseIds)
                }
                val activity = fragment.requireActivity()
                val title = context.getString(R.string.dialog_title_confirm_course_download)
                // The count fills the message template, so two qualifying courses put 2 into the
                // text.
                val message = context.getString(R.string.dialog_message_confirm_course_download, courseIds.size)
                // Any dialog already showing under this tag is dismissed first, so repeated taps
                // leave only one confirmation on screen.
                DialogHelper.dismissFragmentByTag(activity, "dialog:ConfirmDownloadCourses")
                DialogFactory.showFragment(
                    activity,
                    "dialog:ConfirmDownloadCourses",
                    title,
                    message,
                    args,
                    0,
                    activity.getString(R.string.dialog_button_confirm),
                    activity.getString(R.string.dialog_button_cancel),
                    0,
                    null
                )
            }

            true
        }

        // Update candidates are the mirror set: focused courses already in coursesWithItems that
        // still have no courseCounts entry.
        2 -> {
            // Check for courses which already have downloaded items
            val courseIds = DatabaseQueries.getFocusedCourseIds().filter { courseId ->
                SessionManager.coursesWithItems.contains(courseId) && SessionManager.courseCounts.indexOfKey(
                    courseId
                ) < 0
            }.toIntArray()

            // Warn user if no courses are available for update at the moment
            // Else, prompt the user to confirm update
            val context = AppContext.getContext()
            if (courseIds.isEmpty()) {
                val activity = fragment.requireActivity()
                DialogShortcuts.showAlertWithTag(
                    activity,
                    "dialog:ConfirmDownloadCourses",
                    R.string.dialog_title_no_courses_update,
                    R.string.dialog_message_no_courses_update
                )
            } else {
                val args = Bundle().apply {
                    putIntArray("arg:CourseIds", courseIds)
                }
                val activity = fragment.requireActivity()
                val title = context.getString(R.string.dialog_title_confirm_course_update)
                val message = context.getString(R.string.dialog_message_confirm_course_update, courseIds.size)
                // Dismissing under the update tag first keeps a single update confirmation,
                // separate from any download one.
                DialogHelper.dismissFragmentByTag(activity, "dialog:ConfirmUpdateCourses")
                DialogFactory.showFragment(
                    activity,
                    "dialog:ConfirmUpdateCourses",
                    title,
                    message,
                    args,
                    0,
                    activity.getString(R.string.dialog_button_confirm),
                    activity.getString(R.string.dialog_button_cancel),
                    0,
                    null
                )
            }

            true
        }

        // Only a confirmation is shown here, and clearing the cache is left to whatever handles
        // this dialog tag.
        3 -> {
            val activity = fragment.requireActivity()
            DialogShortcuts.showConfirmDialog(
                activity,
                "dialog:ConfirmClearAllCache",
                R.string.dialog_title_clear_all_cache,
                R.string.dialog_message_clear_all_cache
            )
            true
        }

        else -> {
            // Any index other than 0 to 3 falls through to the unused-cache confirmation.
            val activity = fragment.requireActivity()
            DialogShortcuts.showConfirmDialog(
                activity,
                "dialog:ConfirmClearUnusedCache",
                R.string.dialog_title_clear_unused_cache,
                R.string.dialog_message_clear_unused_cache
            )
            true
        }
    }
}
