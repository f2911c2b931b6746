/*
 * Loads one of four home-screen data sets, chosen by type: 0 the focused courses, 1 the enrolled
 * courses that are not focused, 2 the current and longest streaks, and any other value the weekly
 * study target. loadCached builds its result from the local database and stored preferences.
 * loadRefreshed fetches from the server and writes what it gets to the database, preferences or
 * SessionManager before building the same shape of result.
 */
package com.mivirio.iknow.loader

import android.content.Context
import android.text.TextUtils
import api.json.ApiRequests
import api.json.ResponseParser
import com.mivirio.iknow.GlobalConstants
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.Grouping
import logging.Logger2
import app.prefs.AppPreferences
import com.mivirio.iknow.api.ApiRequestBuilder
import java.util.concurrent.TimeUnit

class HomeDataLoader(
        context: Context, val type: Int, hasOptional: Boolean
) : ToggleLoader(context, hasOptional) {
    override fun loadCached(): LoaderResult {
        return when (type) {
            0 -> {
                val focusedCourses = DatabaseQueries.getFocusedCourses()
                SessionManager.replaceFocusedCourses(focusedCourses)
                SessionManager.setCourses(DatabaseQueries.getEnrolledCourses())   // every course, as the home's ready count and the items viewer read them
                val focusedCoursesItems = DatabaseQueries.focusedGroupings
                // The groupings are assigned while holding SessionManager's monitor, so this write
                // is serialized with any other code that synchronizes on the same object.
                synchronized(SessionManager) {
                    SessionManager.courseGroupings = focusedCoursesItems
                }
                // Called last, after the focused courses, the course list and the groupings have
                // all been replaced.
                SessionManager.loadCoursesWithItems()
                LoaderResult(100, 4, focusedCourses)
            }
            1 -> {
                // The result lists only enrolled courses that are not focused, while
                // SessionManager gets every enrolled course; if every course is focused the result
                // is empty.
                val enrolledCourses = DatabaseQueries.getEnrolledCourses().filterNot { it.isFocused }
                SessionManager.setCourses(DatabaseQueries.getEnrolledCourses())
                LoaderResult(100, 4, enrolledCourses)
            }
            2 -> {
                val currentStreak = AppPreferences.getInt("preference_user_current_streak", 0)
                val longestStreak = AppPreferences.getInt("preference_user_longest_streak", 0)
                LoaderResult(100,
                        listOf(currentStreak to longestStreak))
            }
            else -> {
                // The target is stored in minutes and returned in milliseconds, so the default of
                // 3600 minutes gives 216,000,000 ms.
                val target: Int = AppPreferences.getInt("preference_weekly_study_target", 3600)
                val targetMillis = TimeUnit.MINUTES.toMillis(target.toLong())
                LoaderResult(100, listOf(targetMillis))
            }
        }
    }

    /**
     * Types 0 and 1 and the weekly target return early with the request's resultType and an empty
     * list when needsRefresh() is false; type 2 always ends by returning the stored streaks.
     */
    override fun loadRefreshed(): LoaderResult {
        return when (type) {
            0 -> {
                val focusedCoursesResult = ApiRequests.getCourses(true)
                if (!focusedCoursesResult.needsRefresh()) {
                    return LoaderResult(focusedCoursesResult.resultType, 4, emptyList())
                }
                val focusedCourses = focusedCoursesResult.entities.asSequence()
                    .filterIsInstance(Course::class.java)
                    .filter { it.isFocused }.toList()
                SessionManager.replaceFocusedCourses(focusedCourses)
                SessionManager.setCourses(DatabaseQueries.getEnrolledCourses())
                // A payload that is not a list gives no groupings, and elements that are not
                // Grouping are dropped.
                val focusedCoursesItems = (focusedCoursesResult.payload as? List<*>)
                    ?.filterIsInstance<Grouping>() ?: emptyList()
                synchronized(SessionManager) {
                    SessionManager.courseGroupings = focusedCoursesItems
                }
                SessionManager.loadCoursesWithItems()
                LoaderResult(100, 4, focusedCourses)
            }
            1 -> {
                val enrolledCoursesRequest = ApiRequestBuilder(ApiRequest.Service.MEMORIES_AGGREGATE)
                enrolledCoursesRequest.queryParams["goals"] = GlobalConstants.Content.CourseType.ENROLLED.minimalString
                enrolledCoursesRequest.addParam("include_goals", true.toString())
                val enrolledCoursesUrl = enrolledCoursesRequest.build()
                var enrolledCoursesResult = HttpClient.getWithRetry(enrolledCoursesUrl)
                if (enrolledCoursesResult.needsRefresh()) {
                    // The response text is read from tag; an empty tag or a null parse leaves the
                    // result's entities and payload as they were.
                    val responseTxt = enrolledCoursesResult.tag
                    if (!TextUtils.isEmpty(responseTxt)) {
                        val response = ResponseParser.parseObject(responseTxt)
                        if (response != null) {
                            val enrolledCourses = ResponseParser.courses(response)
                            // The database is updated with the parsed courses and groupings before
                            // SessionManager.setCourses reads it below.
                            DatabaseQueries.updateGroupingsFocused(enrolledCourses, null)
                            enrolledCoursesResult.setEntities(enrolledCourses)
                            val enrolledCoursesItems = ResponseParser.groupings(response)
                            DatabaseQueries.updateCourseEnrollment(enrolledCoursesItems, null)
                            enrolledCoursesResult.payload = enrolledCoursesItems
                        }
                    }
                } else {
                    enrolledCoursesResult = OperationResult(13)
                }
                // Checked again because the else branch may have replaced the result; this return
                // uses flags 6, which gives an empty list.
                if (!enrolledCoursesResult.needsRefresh()) {
                    return LoaderResult(enrolledCoursesResult.resultType, 6, null)
                }
                SessionManager.setCourses(DatabaseQueries.getEnrolledCourses())
                @Suppress("UNCHECKED_CAST")
                val enrolledCourses = (enrolledCoursesResult.entities as List<Course>)
                    .filterNot { it.isFocused }
                LoaderResult(100, 4, enrolledCourses)
            }
            2 -> {
                val streakRequest = ApiRequests.buildUrl(ApiRequest.Service.STREAKS, null, null)
                // Any exception from the request or parsing is logged and swallowed, so the branch
                // falls back to the streaks already stored.
                try {
                    val streakResult = HttpClient.getWithRetry(streakRequest)
                    if (streakResult.needsRefresh()) {
                        val streakTxt = streakResult.tag
                        ResponseParser.parseObject(streakTxt)?.let {
                            val currentStreak = ResponseParser.getInt(it, "current")
                            AppPreferences.putInt(currentStreak, "preference_user_current_streak")
                            val maxStreak = ResponseParser.getInt(it, "longest")
                            AppPreferences.putInt(maxStreak, "preference_user_longest_streak")
                        }
                    }
                } catch (e: Exception) {
                    Logger2.error(ApiRequests::class.java, "Unable to retrieve streak data", e)
                }
                // Read back from preferences after the update attempt, so these are fresh when the
                // fetch stored them, and otherwise the old values, or 0 when none were ever
                // stored.
                val currentStreak = AppPreferences.getInt("preference_user_current_streak", 0)
                val longestStreak = AppPreferences.getInt("preference_user_longest_streak", 0)
                LoaderResult(100, listOf(currentStreak to longestStreak))
            }
            else -> {
                val getTargetUrl = ApiRequests.buildUrl(ApiRequest.Service.STUDY_TARGET, null, null)
                // The try yields either the request's result, with its payload set to milliseconds
                // when parsing succeeds, or OperationResult(13) after a logged exception.
                val getTargetResult = try {
                    val targetResult = HttpClient.getWithRetry(getTargetUrl)
                    val targetTxt = targetResult.tag
                    if (targetResult.needsRefresh()) {
                        ResponseParser.parseObject(targetTxt)?.let {
                            val targetMinutes = ResponseParser.getInt(it, "weekly_study_target")
                            targetResult.payload = TimeUnit.MINUTES.toMillis(targetMinutes.toLong())
                        }
                    }
                    targetResult
                } catch (e: Exception) {
                    Logger2.error(ApiRequests::class.java, "Unable to get weekly study target", e)
                    OperationResult(13)
                }
                if (!getTargetResult.needsRefresh()) {
                    return LoaderResult(getTargetResult.resultType)
                }
                // The server sends minutes; 90 minutes gives a payload of 5,400,000 ms, which is
                // converted back to 90 before it is saved.
                val target = getTargetResult.payload as Long
                AppPreferences.putInt(TimeUnit.MILLISECONDS.toMinutes(target).toInt(), "preference_weekly_study_target")
                LoaderResult(100, listOf(target))
            }
        }
    }
}
