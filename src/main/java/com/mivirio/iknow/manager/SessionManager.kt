/*
 * Holds the app-wide session state in one object: the logged-in user, the course lists (split into
 * focused and background, each by completed or in progress), and id sets derived from those lists.
 * Login writes the current user id and access token to preferences before caching the user.
 * isLoggedIn can later rebuild that cached user from preferences, and logout clears both the
 * preferences and the in-memory lists. setCourses and replaceFocusedCourses rebuild the lists
 * under lock and then call refreshActiveCourseIds, while focusCourse, unfocusCourse and
 * removeCourse move or drop single courses. Several methods set HomeFragment.initialLoad and
 * SavedCoursesFragment.firstLoad so that those screens load again.
 */
package com.mivirio.iknow.manager

import android.text.TextUtils
import android.util.SparseIntArray
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.mivirio.iknow.R
import com.mivirio.iknow.analytics.AnalyticsLogger
import com.mivirio.iknow.analytics.UserType
import com.mivirio.iknow.fragment.HomeFragment
import com.mivirio.iknow.fragment.SavedCoursesFragment
import com.mivirio.iknow.fragment.dialog.SortContentDialog
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.model.CourseMemory
import com.mivirio.iknow.model.Grouping
import com.mivirio.iknow.model.LoginMethod
import com.mivirio.iknow.model.StudyResults
import com.mivirio.iknow.model.UserInfo
import com.mivirio.iknow.notifications.model.PushConfiguration
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.tasks.TaskStarter
import com.mivirio.iknow.utils.ActivityUtilsLogout1
import com.mivirio.iknow.utils.CourseSorter
import com.google.firebase.messaging.FirebaseMessaging
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.dao.GenericRawResults
import java.sql.SQLException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import app.prefs.AppPreferences
import analytics.AnalyticsTracker

/**
 * Session Manager of this application
 */
object SessionManager {
    /**
     * get logged-in user information
     */
    @JvmField
    var currentUser: UserInfo? = null

    /**
     * Base URL of the API server, a setting in the system configuration preferences.
     */
    @JvmStatic
    fun getBaseUrl(): String = AppPreferences.getString("preference_api_base_url", null, AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME)
        ?.takeIf { it.isNotEmpty() } ?: "https://api.iknow.example"

    /**
     * Study results for study session
     */
    var studyResults: StudyResults? = null
    /**
     * Indicate whether course data need reload or not
     */
    var needsReload = false
    /**
     * Contain all courses
     */
    @JvmField
    var courses: List<Course> = emptyList()

    /** The groupings (one per language) of the focused courses. */
    @JvmField
    var courseGroupings: List<Grouping> = emptyList()

    /**
     * Contain all saved courses
     */
    val focusedInProgress: MutableList<Course> = ArrayList()

    /**
     * Contain all saved courses
     */
    val focusedCompleted: MutableList<Course> = ArrayList()

    /**
     * Contain all unsaved courses
     */
    val backgroundInProgress: MutableList<Course> = ArrayList()

    /**
     * Contain all unsaved courses
     */
    val backgroundCompleted: MutableList<Course> = ArrayList()


    /**
     * Monitor taken by replaceFocusedCourses, setCourses and refreshActiveCourseIds while they
     * rebuild the lists. saveCurrentUser is synchronized on the object itself, not on this lock.
     */
    val lock = Any()
    /**
     * Union of the ids in the four course lists, rebuilt by refreshActiveCourseIds. userCourseIds
     * is this same set, so every change here shows there too.
     */
    val activeCourseIds: MutableSet<Int> = HashSet()
    /**
     * Only cleared here, on logout.
     */
    val courseCounts: SparseIntArray = SparseIntArray()
    @JvmField
    val coursesWithItems: MutableSet<Int> = HashSet()
    /** Courses whose items are stored locally; the same set as coursesWithItems. */
    @JvmField
    val downloadedCourseIds: MutableSet<Int> = coursesWithItems
    /** Courses in the user's lists; the same set as activeCourseIds. */
    @JvmField
    val userCourseIds: MutableSet<Int> = activeCourseIds
    /** Courses with changes not yet sent to the server. */
    @JvmField
    val unsyncedCourseIds: MutableSet<Int> = HashSet()
    /** Download progress (percent) of the courses being downloaded. */
    @JvmField
    val downloadProgress: SparseIntArray = SparseIntArray()
    val ignoredCourseIds: MutableSet<Int> = HashSet()

    /**
     * The tracker update runs only for a non-null user, but the preference write runs for null
     * too, so saveCurrentUser(null) also clears the stored user info. The cached field is set
     * last.
     */
    @Synchronized
    fun saveCurrentUser(userInfo: UserInfo?) {
        if (userInfo != null) {
            AnalyticsTracker.updateSalesforceServer(userInfo)
        }
        AppPreferences.saveUserInfo(userInfo)
        currentUser = userInfo
    }

    /**
     * Despite its name, this returns the access token stored under the current user id, or null
     * when none is stored.
     */
    val storedUserId: String?
        get() = AppPreferences.getAccessToken(AppPreferences.getCurrentUser())

    /**
     * Keeps only courses whose cueLanguage equals language, sorts them in RECOMMENDED order, and
     * collects their ids into a LinkedHashSet, which keeps that order and drops repeated ids. For
     * example, "en" courses with ids 5 and 3, where the sorter puts 3 first, give [3, 5].
     */
    fun getCourseIdsForLanguage(language: String, courses: List<Course>): IntArray {
        val ids: MutableCollection<Int> = LinkedHashSet()
        val coursesForLanguage = courses.filter { language == it.cueLanguage }
        for (course in CourseSorter.sortCourses(coursesForLanguage, SortContentDialog.SortMode.RECOMMENDED)) {
            ids += course.courseId
        }
        return ids.toIntArray()
    }

    /**
     * Gets remaining number of study sessions.
     * @return remaining number of study sessions
     */
    val sessionsRemaining: Int
        get() {
            // With no cached user this gives 0, while isTrial below gives true and isOnboarded
            // gives false.
            return if (currentUser != null) currentUser!!.sessionsRemaining else 0
        }

    /**
     * Returns whether the user is on free trial
     * @return is free trial
     */
    val isTrial: Boolean
        get() = currentUser?.trial ?: true
    @JvmStatic
    val isOnboarded: Boolean
        get() = currentUser != null && !currentUser!!.onboarding

    /**
     * Returns whether there is a user logged in to the system
     * @return is user logged in
     */
    val isLoggedIn: Boolean
        get() {
            // When no user is cached but preferences hold a current user id, the user info is
            // loaded from preferences and cached. Login then counts as valid if that info exists
            // or an access token is stored for the id. This getter therefore has side effects,
            // including setting both fragment reload flags.
            if (currentUser == null) {
                val userID = AppPreferences.getCurrentUser()
                if (!userID.isNullOrEmpty()) {
                    saveCurrentUser(AppPreferences.getUserInfo())
                    if (currentUser != null || !TextUtils.isEmpty(AppPreferences.getAccessToken(userID))) {
                        HomeFragment.initialLoad = true
                        SavedCoursesFragment.firstLoad = true
                        return true
                    }
                }
                return false
            }
            return true
        }

    /**
     * Refreshes the DMM status in the background.
     */
    @JvmStatic
    fun refreshDmmStatus(fragmentActivity: FragmentActivity) {
        // The whole check runs on an IO coroutine, and only preference changes that show a toast
        // switch to the main thread. enabledInLocal is read once at the start, so later changes in
        // the same run do not affect which branch is taken.
        CoroutineScope(Dispatchers.IO).launch {
            val enabledInLocal = StudyPreference.isDmmEnabled
            if (isLoggedIn && HttpClient.isNetworkAvailable) {
                val user = currentUser
                // The feature flag is turned on and saved only if it was off, so the "enabled"
                // toast shows once per change rather than on every refresh.
                if (user != null && !user.isCourseDmmFeatureEnabled) {
                    user.isCourseDmmFeatureEnabled = true
                    UserInfo.save(user)
                    withContext(Dispatchers.Main) {
                        if (!enabledInLocal) {
                            StudyPreference.isDmmEnabled = true
                        }
                        Toast.makeText(fragmentActivity, R.string.dmm_enabled, Toast.LENGTH_SHORT).show()
                    }
                }
                // This qualified call goes to the package-level refreshDmmStatus, not back into
                // this method.
                com.mivirio.iknow.manager.refreshDmmStatus(fragmentActivity)
            } else if (enabledInLocal) {
                StudyPreference.isDmmEnabled = false
                withContext(Dispatchers.Main) {
                    Toast.makeText(fragmentActivity, R.string.dmm_disabled, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Query the database to find out all courses that have an item
     */
    fun loadCoursesWithItems() {
        // The set is cleared before the query, so it stays empty while the query runs and remains
        // empty if the query fails. downloadedCourseIds is the same set.
        coursesWithItems.clear()
        val helper = DatabaseHelper.getHelper()
        val courseIds: MutableSet<Int> = try {
            val dao: Dao<CourseItem, *> = helper.getDao(CourseItem::class.java)
            val countRaw: GenericRawResults<Array<String>> = dao
                    .queryRaw("SELECT c.courseId FROM course c JOIN courseitem ci ON c.courseId = ci.courseId GROUP BY c.courseId HAVING count(ci.itemId) > 0")
            // The raw results are closed in a finally block even if reading them throws, and the
            // helper is released in the outer finally on every path.
            val results = try {
                countRaw.results
            } finally {
                countRaw.close()
            }
            val ids: MutableSet<Int> = HashSet()
            if (results != null) {
                for (result in results) {
                    // Each row holds one column, the course id as text; for example, the row
                    // ["12"] adds 12.
                    ids += result[0].toInt()
                }
            }
            ids
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
            HashSet()
        } finally {
            OpenHelperManager.releaseHelper()
        }
        coursesWithItems.addAll(courseIds)
    }

    fun refreshFcmToken() {
        // The token is fetched asynchronously, and only a fetched token is registered.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { fcmToken: String? ->
            fcmToken?.let { NotificationTokenHandler().invoke(it) }
        }
    }

    /**
     * A null course returns null with no side effects. Otherwise the course gets a new
     * CourseMemory if it lacks one, is marked focused and enrolled, and the memory is saved. The
     * course then moves from the background list to the focused list that matches its completed
     * state.
     */
    fun focusCourse(course: Course?): Course? {
        if (course == null) {
            return null
        }
        HomeFragment.initialLoad = true
        SavedCoursesFragment.firstLoad = true
        if (course.courseMemory == null) {
            course.courseMemory = CourseMemory().apply {
                courseId = course.courseId
                completed = false
                enrolled = true
            }
        }
        val memory: CourseMemory = course.courseMemory!!
        memory.focused = true
        memory.enrolled = true
        DatabaseQueries.saveCourseMemory(memory)
        if (memory.completed) {
            backgroundCompleted.remove(course)
            focusedCompleted += course
        } else {
            backgroundInProgress.remove(course)
            focusedInProgress += course
        }
        return course
    }

    /**
     * Looks the course up among focused courses, with a database fallback. It does nothing if the
     * course is not found or has no memory. Otherwise it clears focused and moves the course to
     * the background list that matches its completed state.
     */
    fun unfocusCourse(courseId: Int) {
        HomeFragment.initialLoad = true
        SavedCoursesFragment.firstLoad = true
        val course: Course? = findCourse(courseId, true)
        if (course != null) {
            val memory: CourseMemory? = course.courseMemory
            if (memory != null) {
                memory.focused = false
                if (memory.completed) {
                    focusedCompleted.remove(course)
                    backgroundCompleted += course
                } else {
                    focusedInProgress.remove(course)
                    backgroundInProgress += course
                }
            }
        }
    }

    /**
     * saved selects which pair of lists is searched: focused when true, background when false.
     * Completed courses are checked before in-progress ones. When no list holds the id, the course
     * is loaded through DatabaseQueries.getCourse.
     */
    fun findCourse(courseId: Int, saved: Boolean): Course? {
        val courses: List<Course>
        if (saved) {
            courses = focusedCompleted + focusedInProgress
        } else {
            courses = backgroundCompleted + backgroundInProgress
        }
        val opt: Course? = courses.firstOrNull { it.courseId == courseId }
        return if (opt != null) {
            opt
        } else {
            DatabaseQueries.getCourse(courseId, true)
        }
    }

    /**
     * Remove a course in background maintained by this session
     * @param courseId ID of the course needs to be removed
     */
    fun removeCourse(courseId: Int) {
        // Only backgroundInProgress is searched, so a course in any other list stays there.
        // Removing the id from both sets also removes it from their aliases, downloadedCourseIds
        // and userCourseIds.
        backgroundInProgress.firstOrNull { it.courseId == courseId }?.let {
            backgroundInProgress.remove(it)
        }
        coursesWithItems.remove(courseId)
        activeCourseIds.remove(courseId)
    }

    /**
     * A null configuration leaves all three notification preferences unchanged.
     */
    fun savePushConfiguration(config: PushConfiguration?) {
        if (config != null) {
            AppPreferences.putDefaultBoolean("preference_notifications_study_reminders", config.studyReminderNotificationsEnabled)
            AppPreferences.putDefaultBoolean("preference_notifications_campaign_updates", config.campaignNotificationsEnabled)
            AppPreferences.putDefaultBoolean("preference_notifications_account_expiry", config.accountExpiryNotificationsEnabled)
        }
    }

    /**
     * Update in-progress and completed focused course list with the provide course list
     * @param courses the new course list that will replace the in-progress and completed courses list
     */
    fun replaceFocusedCourses(courses: List<Course>) {
        // Both focused lists are refilled from the focused courses only, and the background lists
        // are left alone. partition puts completed courses in first. For example, A (focused,
        // completed), B (focused, in progress) and C (not focused) give focusedCompleted [A] and
        // focusedInProgress [B].
        synchronized(lock) {
            focusedInProgress.clear()
            focusedCompleted.clear()
            val focusedCourses = ArrayList<Course>()
            for (course in courses) {
                if (course.isFocused) {
                    focusedCourses += course
                }
            }
            val partitionedCourses = focusedCourses.partition { it.isCompleted }
            focusedCompleted += partitionedCourses.first
            focusedInProgress += partitionedCourses.second
        }
        // Called after the lock is released; refreshActiveCourseIds takes the lock itself.
        refreshActiveCourseIds()
    }

    /**
     * Update in-progress and completed course list with the provide course list
     * @param courses the new course list that will replace the in-progress and completed courses list
     */
    fun setCourses(courses: List<Course>) {
        // Both background lists and focusedCompleted are refilled, but focusedInProgress is left
        // as it is. A focused in-progress course is skipped here, and a course that is neither
        // completed, enrolled nor focused goes into no list.
        synchronized(lock) {
            this.courses = courses
            backgroundInProgress.clear()
            backgroundCompleted.clear()
            focusedCompleted.clear()
            for (course in courses) {
                if (course.isCompleted) {
                    if (course.isFocused) {
                        focusedCompleted += course
                    } else {
                        backgroundCompleted += course
                    }
                } else if (course.isEnrolled && !course.isFocused) {
                    backgroundInProgress += course
                }
            }
        }
        refreshActiveCourseIds()
    }

    /**
     * Adds the ids of all four lists; because the target is a set, an id that appears in more than
     * one list is counted once.
     */
    fun refreshActiveCourseIds() {
        synchronized(lock) {
            activeCourseIds.clear()
            for (course in focusedInProgress) {
                activeCourseIds += course.courseId
            }
            for (course in focusedCompleted) {
                activeCourseIds += course.courseId
            }
            for (course in backgroundInProgress) {
                activeCourseIds += course.courseId
            }
            for (course in backgroundCompleted) {
                activeCourseIds += course.courseId
            }
        }
    }

    @JvmStatic
    fun hasLoginMethod(loginMethod: LoginMethod): Boolean {
        // Gives false when no user is cached or the user has no login methods.
        return currentUser?.loginMethods?.contains(loginMethod) ?: false
    }

    /**
     * The stored access token is handed to TokenManager, and it is also used to unregister push
     * notifications when it is non-empty. After that, the stored token and current user id are
     * blanked, the cached user is cleared, and the lists and id sets are emptied. These steps run
     * on the calling thread, before the background cleanup starts.
     */
    fun logoutCurrentUser(): Unit {
        val id = storedUserId
        TokenManager.token = id
        if (!id.isNullOrEmpty()) {
            TaskStarter.startUnregisterForPushNotificationsTask(id)
        }
        val userID = AppPreferences.getCurrentUser()
        if (!TextUtils.isEmpty(userID)) {
            AppPreferences.putString(AppPreferences.joinKey("access_token:", userID), "", AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME)
        }
        AppPreferences.putString("current_user", "", AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME)
        saveCurrentUser(null)
        activeCourseIds.clear()
        courseCounts.clear()
        focusedInProgress.clear()
        focusedCompleted.clear()
        backgroundInProgress.clear()
        backgroundCompleted.clear()
        coursesWithItems.clear()
        HomeFragment.initialLoad = true
        SavedCoursesFragment.firstLoad = true
        // Local data removal runs on an IO coroutine, so it may still be running after this method
        // returns.
        CoroutineScope(Dispatchers.IO).launch {
            ActivityUtilsLogout1()
            removeLocalDataExecute()
        }
    }

    fun logout() = logoutCurrentUser()

    /**
     * On the JVM, the getter of the isTrial property is already named isTrial, and the same holds
     * for the properties below. Each function therefore needs a distinct JvmName to avoid a
     * signature clash.
     */
    @JvmName("isTrialNow")
    fun isTrial(): Boolean = isTrial

    @JvmName("isLoggedInNow")
    fun isLoggedIn(): Boolean = isLoggedIn

    @JvmName("isOnboardedNow")
    fun isOnboarded(): Boolean = isOnboarded

    @JvmName("getSessionsRemainingNow")
    fun getSessionsRemaining(): Int = sessionsRemaining

    /**
     * Starts the session of a newly registered user: the course data is loaded again.
     */
    fun startSession() {
        needsReload = true
    }

    /**
     * Login user
     * @param userInfo User info to login
     * @param token Token of the user
     */
    fun loginUser(userInfo: UserInfo, token: String?): Unit {
        // The user id and token are written to preferences before saveCurrentUser, so isLoggedIn
        // can restore this session later. The token is stored only when it is non-null and the
        // user id is non-empty; an empty token string is stored as it is.
        val userId = userInfo.userId
        AppPreferences.putString("current_user", userId, AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME)
        if (token != null && !TextUtils.isEmpty(userInfo.userId)) {
            AppPreferences.putString(AppPreferences.joinKey("access_token:", userInfo.userId), token, AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME)
        }
        if (userInfo.trial) {
            AnalyticsLogger.logUserType(UserType.FREE)
        } else {
            AnalyticsLogger.logUserType(UserType.PAID)
        }
        saveCurrentUser(userInfo)
    }
}
