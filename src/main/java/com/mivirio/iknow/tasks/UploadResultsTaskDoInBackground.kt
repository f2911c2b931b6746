/*
 * Uploads the answered results of the current study session, then rebuilds local study data from
 * the upload's outcome. Queued API requests are sent first, then the answered results; a logged-in
 * user loses one remaining session, and home and course views are flagged to reload. When the
 * outcome reports needsRefresh and has a payload, returned memories are merged into the database
 * and attached to quiz items, courses and session lists; otherwise offline memories are built from
 * the quiz items and merged locally. Flagged content is always handed to UpdateMemoryDeferTask,
 * and the upload outcome is returned.
 */
package com.mivirio.iknow.tasks

import analytics.AnalyticsTracker
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import api.json.ApiRequests
import api.json.ResponseParser
import com.mivirio.iknow.GlobalConstants.Content.CourseType
import com.mivirio.iknow.api.ApiRequest.Service
import com.mivirio.iknow.common.AchievementEarned
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.fragment.HomeFragment
import com.mivirio.iknow.fragment.SavedCoursesFragment
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.CourseMemory
import com.mivirio.iknow.model.Memory
import com.mivirio.iknow.model.UserInfo
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.quiz.QuizItemState
import com.mivirio.iknow.quiz.StudySessionData
import com.mivirio.iknow.api.ApiRequestBuilder
import net.minidev.json.JSONObject
import app.prefs.AppPreferences
import kotlin.math.max

/**
 * Reads and rewrites the shared state of studySessionManager, SessionManager and the fragment
 * flags, so it relies on that state not being changed elsewhere while it runs.
 */
internal suspend fun UploadResultsTask.doInBackgroundWork(): OperationResult {
    // Requests queued earlier are sent before this session's results, so older uploads go out
    // first.
    ApiRequests.sendPendingRequests()
    val session = studySessionManager
    // prepare the list of study item results that have an answer
    val results = session.results.filter(StudyItemResult::hasResult)
    // With no answered result nothing is uploaded and n1 is built directly with code 100, leaving
    // the user, preferences and request cache untouched.
    var n1 = if (results.isEmpty()) {
        OperationResult(100)
    } else {
        // upload study item results
        val uploadResult = ApiRequests.sendStudyItemUpload(session.applicationType.appType(), results)
        val n2 = SessionManager.currentUser
        if (n2 != null) {
            // decrement sessions remaining
            n2.sessionsRemaining = max(0, n2.sessionsRemaining - 1)
            UserInfo.save(n2)
            HomeFragment.initialLoad = true
            AnalyticsTracker.updateUser(n2)
        }
        // The wizard preference is written only while SessionManager reports needsReload.
        if (SessionManager.needsReload) {
            AppPreferences.putDefaultBoolean("preference_wizard_completed", true)
        }
        val request = uploadResult.request
        // Only done when the upload did not require network and a request exists. The first course
        // ID is attached, or 0 when the session has none.
        if (!uploadResult.requiresNetwork && request != null) { // cache the request for later
            request.pending = true
            request.courseId = session.courseIds.firstOrNull() ?: 0
            DatabaseHelper.updateRequest(request)
            // Ignored course IDs are cleared and both view flags are set, so the cached upload
            // shows up on the next load.
            SessionManager.ignoredCourseIds.clear()
            HomeFragment.initialLoad = true
            SavedCoursesFragment.firstLoad = true
        }
        uploadResult
    }
    val entity = n1.payload

    // The server-data path needs both needsRefresh and a payload; any other outcome, including the
    // empty-results case, builds offline memories instead.
    if (n1.needsRefresh() && entity != null) {
        val sessionData = entity as StudySessionData
        // set each study item result to use the correct course ID
        @Suppress("UNCHECKED_CAST")
        val items = sessionData.memories as ArrayList<Memory>
        // associateBy keeps the last Memory for a repeated contentId; results with no matching
        // memory are skipped, so that memory keeps the courseId it came with.
        val memoryById = items.associateBy(Memory::contentId)
        for (result in session.results) {
            val memory = memoryById[result.contentId]
            memory?.also { it.courseId = result.courseId }
        }
        // merge fetched memories with local data
        val mergedMemories: SparseArray<Memory> = DatabaseQueries.mergeMemories(items)
        // update the study session from response
        session.achievements.clear()
        // Achievements and completed course IDs are replaced wholesale by the response's lists,
        // not merged with earlier values.
        @Suppress("UNCHECKED_CAST")
        session.achievements.addAll(sessionData.achievements as ArrayList<AchievementEarned>)
        session.completedCourseIds.clear()
        @Suppress("UNCHECKED_CAST")
        session.completedCourseIds.addAll(sessionData.goals as ArrayList<Int>)
        // Skipped items are left out; each kept item gets the merged memory for its contentId when
        // mergeMemories returned one, and otherwise keeps its current memory.
        val quizItems = session.quizItems.filter { !it.isSkipped }.map {
            val memory = mergedMemories.get(it.studyItem.contentId)
            memory?.also { item ->
                it.studyItem?.memory = item
            }
            it
        }
        // A suggestion is requested only once everything in the session is learned, using the
        // session domain as the language code.
        if (session.isAllLearned) {
            // check for suggestions
            val suggestRequest = ApiRequestBuilder(Service.SUGGEST)
            suggestRequest.addParam("language_code", session.domain)
            val n2 = HttpClient.get(suggestRequest.build())
            // The payload is set only when the body is non-empty and parses to an object with goal
            // and memory_aggregate parts.
            if (n2.needsRefresh()) {
                val body = n2.tag
                if (!TextUtils.isEmpty(body)) {
                    val json = ResponseParser.parseObject(body)
                    if (json != null) {
                        // parse the suggested course
                        val course = ResponseParser.course(ResponseParser.getObject(json, "goal"))
                        // parse the new CourseMemory
                        course.courseMemory = ResponseParser.courseMemory(ResponseParser.getObject(json, "memory_aggregate"))
                        n2.payload = course
                    }
                }
            }
            // Checked again after parsing; on success the suggested course becomes the session's
            // current course.
            if (n2.needsRefresh()) {
                // set the suggested course in the session
                session.currentCourse = n2.payload as Course
            }
        }
        // pull course memories
        val memoriesRequest = ApiRequestBuilder(Service.MEMORIES_AGGREGATE)
        // Only focused goals are requested.
        memoriesRequest.queryParams["goals"] = CourseType.FOCUSED.value
        val url = memoriesRequest.build()
        // Any exception from the request or parsing is logged and becomes OperationResult(13), so
        // the attach step below is skipped instead of the error leaving this function.
        val n3 = try {
            val response = HttpClient.getAuthorized(url)
            if (response.needsRefresh()) {
                val body = response.tag
                if (!TextUtils.isEmpty(body)) {
                    val json = ResponseParser.parseObject(body)
                    if (json != null) {
                        val parsed = ArrayList<CourseMemory>()
                        val goals = ResponseParser.getArray(json, "goals")
                        if (goals != null) {
                            for (goal in goals) {
                                parsed.add(ResponseParser.courseMemory(goal as JSONObject))
                            }
                        }
                        // The parsed list is saved before it is attached to the response; a
                        // missing goals array saves an empty list.
                        DatabaseQueries.saveMemoriesBatch(parsed)
                        response.setEntities(parsed)
                    }
                }
            }
            response
        } catch (e: Exception) {
            Log.e(ApiRequests::class.java.simpleName, "Unable to retrieve courses", e)
            OperationResult(13)
        }
        if (n3.needsRefresh()) {
            val memories = n3.entities as List<CourseMemory>
            // Memories are matched to courses in all four SessionManager lists by courseId; for
            // example, a memory with courseId 5 is attached to course 5 whether it sits in
            // focusedCompleted or backgroundInProgress, and courses with no match keep their
            // memory.
            val courseToMemory = memories.associateBy { it.courseId }
            val allCourses = SessionManager.focusedInProgress + SessionManager.focusedCompleted +
                SessionManager.backgroundInProgress + SessionManager.backgroundCompleted
            allCourses.forEach {
                val m = courseToMemory[it.courseId]
                if (m != null) {
                    it.courseMemory = m
                }
            }
        }
        // invalidate home/courses views
        HomeFragment.initialLoad = true
        // Both flags are set whatever the suggestion and memories requests returned.
        SavedCoursesFragment.firstLoad = true
    } else {
        // since we have no Memories, we will create the appropriate non-program Memories from the results of the quiz
        val memories = session.quizItems.map {
            // An existing memory is reused when present and marked studiedOffline; unlike the
            // other branch, skipped items are included here.
            val m = it.studyItem.memory ?: Memory()
            m.contentDomain = it.studyItem.contentDomain
            m.contentId = it.studyItem.contentId
            m.courseId = it.studyItem.courseId
            m.studiedOffline = true
            m
        }
        DatabaseQueries.mergeMemories(ArrayList(memories))
    }

    // notify the server of flagged content (even if the session was cached)
    val ids = session.quizItems.filter { it.flagged }.map { it.studyItem.contentId }.distinct().toTypedArray()
    UpdateMemoryDeferTask(ids).execute()
    // Returns the upload outcome, not the outcome of the suggestion or memories requests.
    return n1
}
