/*
 * Builds one of several home screen loaders, chosen by the type passed at construction, and
 * applies each result to the fragment's adapter or to Crashlytics. createLoader and isResultValid
 * switch on the same type value, so each branch of one must match the data the other expects. In
 * every branch, isResultValid changes state only when the inherited check returns false. Every
 * branch then returns true.
 */
package com.mivirio.iknow.fragment

import android.app.Activity
import androidx.loader.content.Loader
import com.mivirio.iknow.loader.HomeDataLoader
import com.mivirio.iknow.loader.LoaderResult
import com.mivirio.iknow.loader.RemoteDataLoader
import com.mivirio.iknow.loader.StudyResultsLoader
import com.mivirio.iknow.loader.UserInfoLoader
import com.mivirio.iknow.loader.WeeklyStudyStats
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.DailyStudyResults
import com.mivirio.iknow.model.UserInfo
import com.mivirio.iknow.notifications.model.SiteNotification
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.time.LocalTime
import java.time.ZonedDateTime
import app.prefs.AppPreferences

internal class HomeLoaderCallbacks(
    private val fragment: HomeFragment,
    private val type: Int
    ) : HomeLoaderErrorHandler(fragment) {

    override fun createLoader(forceRefresh: Boolean): Loader<*> =
        when (type) {
            0 -> {
                val dateRange: Pair<ZonedDateTime, ZonedDateTime> =
                    when {
                        // Contract group users get a window that starts at midnight twelve months
                        // back.
                        SessionManager.currentUser?.contractGroup == true -> {
                            Pair(
                                ZonedDateTime.now(UserInfo.accountZoneId)
                                    .minusMonths(12)
                                    .with(LocalTime.MIN),
                                ZonedDateTime.now(UserInfo.accountZoneId)
                            )
                        }
                        else -> {
                            val expectedStart =
                                ZonedDateTime.now(UserInfo.accountZoneId)
                                    .minusWeeks(4)
                                    .minusDays(6)
                            val maxStart =
                                ZonedDateTime.now(UserInfo.accountZoneId)
                                    .minusWeeks(8)
                                    .minusDays(6)
                            // expectedStart is now minus 34 days and maxStart is now minus 62
                            // days. expectedStart is the later of the two, so this picks maxStart
                            // and gives a 62-day window.
                            val start =
                                if (expectedStart > maxStart) maxStart else expectedStart

                            Pair(start, ZonedDateTime.now(UserInfo.accountZoneId))
                        }
                    }

                StudyResultsLoader(
                    activity = fragment.requireActivity(),
                    refresh = forceRefresh,
                    startDate = dateRange.first,
                    endDate = dateRange.second
                )
            }
            1 -> RemoteDataLoader(
                context = fragment.activity as Activity,
                type = 2
            )
            2 -> HomeDataLoader(
                context = fragment.requireActivity(),
                type = 2,
                hasOptional = forceRefresh
            )
            3 -> {
                // The token is looked up for the user that AppPreferences reports as current.
                val accessToken = AppPreferences.getCurrentUser().let {
                    AppPreferences.getAccessToken(it)
                }
                UserInfoLoader(
                    activity = fragment.requireActivity(),
                    accessToken = accessToken,
                    refresh = forceRefresh
                )
            }
            else -> HomeDataLoader(
                context = fragment.requireActivity(),
                type = 3,
                hasOptional = forceRefresh
            )
        }

    override fun isResultValid(result: LoaderResult): Boolean {
        // Each case casts result.data to the type produced by the loader that createLoader makes
        // for the same type.
        when (type) {
            0 -> {
                val adapter = fragment.adapter
                if (!super.isResultValid(result)) {

                    @Suppress("UNCHECKED_CAST")
                    val data = result.data as List<DailyStudyResults>
                    // The loaded daily results replace the adapter's list as a whole.
                    adapter.dailyStudyResults = data

                    // Set weekly study data
                    adapter.weeklyStudyResults = WeeklyStudyStats.buildWeeklyResults()
                }

                return true
            }
            1 -> {
                if (!super.isResultValid(result)) {
                    val adapter = fragment.adapter
                    @Suppress("UNCHECKED_CAST")
                    val data = result.data as List<SiteNotification>
                    adapter.siteNotifications = data
                }

                return true
            }
            2 -> {
                if (!super.isResultValid(result)) {
                    val data = result.data
                    val adapter = fragment.adapter
                    @Suppress("UNCHECKED_CAST")
                    adapter.streakData = data[0] as Pair<Int, Int>
                }

                return true
            }
            3 -> {
                if (!super.isResultValid(result)) {
                    @Suppress("UNCHECKED_CAST")
                    val data = result.data as List<UserInfo>
                    // first() requires at least one UserInfo in the list.
                    val userId = data.first().userId
                    // Queue the user id update on the core's worker
                    FirebaseCrashlytics.getInstance().setUserId(userId)
                }

                return true
            }
            else -> {
                // Weekly study target
                if (!super.isResultValid(result)) {
                    val data = result.data
                    val adapter = fragment.adapter
                    // Converting through Number accepts either an Int or a Long.
                    val weeklyTarget = (data[0] as Number).toLong()

                    adapter.weeklyStudyTargetMillis = weeklyTarget
                }

                return true
            }
        }
    }
}
