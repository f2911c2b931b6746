/*
 * Turns a remote load result into the achievements screen. onCreateLoader builds a
 * RemoteDataLoader, and onLoadFinished either fills three sections (weekly goal, mastered items,
 * study time) or shows a no-internet toast. Each section puts a bold count inside a plural string
 * and loads badge images for the current and next thresholds. Both branches clear the fragment's
 * refresh spinner, so fragment.refreshLayout must already be initialised when a result arrives.
 */
package com.mivirio.iknow.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.mivirio.iknow.R
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.loader.LoaderResult
import com.mivirio.iknow.loader.RemoteDataLoader
import com.mivirio.iknow.model.Achievements
import com.mivirio.iknow.utils.HtmlUtils
import com.mivirio.iknow.view.AchievementBadgeView
import java.util.concurrent.TimeUnit

class AchievementsLoaderCallbacks(
    private val fragment: AchievementsFragment,
    private val context: Context
) : LoaderManager.LoaderCallbacks<LoaderResult> {

    //region LoaderManager.LoaderCallbacks<LoaderResult>

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<LoaderResult> {
        // The cast is not checked at runtime, so a loader producing another type would only fail
        // later, when onLoadFinished reads the result.
        @Suppress("UNCHECKED_CAST")
        return RemoteDataLoader(context, 0) as Loader<LoaderResult>
    }

    override fun onLoadFinished(loader: Loader<LoaderResult>, result: LoaderResult) {
        val code = result.statusCode

        when (code) {
            // Only status 100 takes this branch; every other code clears the spinner and shows the
            // no-internet toast.
            100 -> {
                // Only the first element of data is read, and it must be an Achievements or a
                // ClassCastException is thrown.
                val achievements = result.data[0] as Achievements

                // Unset refreshing state
                fragment.refreshLayout.isRefreshing = false

                // Set weekly goal values
                val rootView = fragment.view

                // The view is null if the result arrives after onDestroyView; nothing is bound
                // then, though the spinner has already been cleared.
                if (rootView != null) {
                    val weeklyGoalTextView = rootView.findViewById<View>(R.id.study_target_value) as TextView
                    val weeklyGoalProgress = achievements.weeklyTargetProgress
                    // The count serves as both the plural selector and the format argument,
                    // wrapped in <b> so fromHtml renders it bold; for example, 1 picks the
                    // singular form with a bold 1.
                    val weeklyGoalString = weeklyGoalTextView.resources.getQuantityString(
                        R.plurals.achievements_weekly_progress_title,
                        weeklyGoalProgress,
                        "<b>$weeklyGoalProgress</b>"
                    )
                    weeklyGoalTextView.text = HtmlUtils.fromHtml(weeklyGoalString)

                    // Each section loads two badges by URL, one for the current threshold and one
                    // for the next, into views that must be AchievementBadgeView.
                    val currentWeeklyGoalView = rootView.
                        findViewById<View>(R.id.latest_study_target_badge) as AchievementBadgeView
                    val currentWeeklyGoalUrl = achievements.weeklyTargetCurrentThresholdImageUrl
                    currentWeeklyGoalView.loadImage(currentWeeklyGoalUrl)

                    val nextWeeklyGoalView = rootView.
                        findViewById<View>(R.id.next_study_target_badge) as AchievementBadgeView
                    val nextWeeklyGoalUrl = achievements.weeklyTargetNextThresholdImageUrl
                    nextWeeklyGoalView.loadImage(nextWeeklyGoalUrl)

                    // Set mastered values
                    val masteredTextView = rootView.findViewById<View>(R.id.study_mastered_value) as TextView
                    val masteredProgress = achievements.itemsCompletedProgress
                    val masteredString = masteredTextView.resources.getQuantityString(
                        R.plurals.achievements_mastered_title,
                        masteredProgress,
                        "<b>$masteredProgress</b>"
                    )
                    masteredTextView.text = HtmlUtils.fromHtml(masteredString)

                    val currentMasteredView = rootView.
                        findViewById<View>(R.id.latest_items_mastered_badge) as AchievementBadgeView
                    val currentMasteredUrl = achievements.itemsCompletedCurrentThresholdImageUrl
                    currentMasteredView.loadImage(currentMasteredUrl)

                    val nextMasteredView = rootView.
                        findViewById<View>(R.id.next_items_mastered_badge) as AchievementBadgeView
                    val nextMasteredUrl = achievements.itemsCompletedNextThresholdImageUrl
                    nextMasteredView.loadImage(nextMasteredUrl)

                    // Set study time values
                    val studyTimeTextView = rootView.findViewById<View>(R.id.study_time_value) as TextView
                    // Study time is read as seconds and truncated to whole hours, so 5399 gives 1
                    // and 3599 gives 0; that hour count also selects the plural form.
                    val studyTimeProgress = TimeUnit.SECONDS.toHours(
                        achievements.studyTimeProgress.toLong()
                    ).toInt()
                    val studyTimeString = studyTimeTextView.resources.getQuantityString(
                        R.plurals.achievements_studied_time_title,
                        studyTimeProgress,
                        "<b>$studyTimeProgress</b>"
                    )
                    studyTimeTextView.text = HtmlUtils.fromHtml(studyTimeString)

                    val currentStudyTimeView = rootView.
                        findViewById<View>(R.id.latest_study_time_badge) as AchievementBadgeView
                    val currentStudyTimeUrl = achievements.studyTimeCurrentThresholdImageUrl
                    currentStudyTimeView.loadImage(currentStudyTimeUrl)

                    val nextStudyTimeView = rootView.
                        findViewById<View>(R.id.next_study_time_badge) as AchievementBadgeView
                    val nextStudyTimeUrl = achievements.studyTimeNextThresholdImageUrl
                    nextStudyTimeView.loadImage(nextStudyTimeUrl)
                }
            }
            else -> {
                // Unset refreshing state
                fragment.refreshLayout.isRefreshing = false

                // Show error message
                Toaster.showShortResource(R.string.error_title_no_internet)
            }
        }
    }

    /**
     * No data from the result is kept outside the views, so there is nothing to release here.
     */
    override fun onLoaderReset(loader: Loader<LoaderResult>) {
        // Do nothing
    }

    //endregion
}
