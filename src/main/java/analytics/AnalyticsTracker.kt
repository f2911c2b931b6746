package analytics

import android.os.Bundle
import android.os.Handler
import com.google.firebase.analytics.FirebaseAnalytics
import com.mivirio.iknow.analytics.AnalyticsLogger
import com.mivirio.iknow.model.UserInfo

/** Usage events and the user's properties, recorded through Firebase Analytics. */
object AnalyticsTracker {
    @JvmStatic
    fun getInstance(): FirebaseAnalytics = AnalyticsLogger.firebaseAnalytics

    @JvmStatic
    fun firebaseAnalytics(): FirebaseAnalytics = getInstance()

    @JvmStatic
    fun getAnalytics(): FirebaseAnalytics = getInstance()

    /** A study session was started for a course (0: all courses) from the given place. */
    @JvmStatic
    fun logStudyStarted(courseId: Int, source: String) {
        getInstance().logEvent("study_start", Bundle().apply {
            putInt("course_id", courseId)
            putString("source", source)
        })
    }

    @JvmStatic
    fun trackCourseStart(courseId: Int, source: String) = logStudyStarted(courseId, source)

    @JvmStatic
    fun startLearn(courseId: Int, source: String) = logStudyStarted(courseId, source)

    @JvmStatic
    fun trackEvent(courseId: Int, source: String) = logStudyStarted(courseId, source)

    /** A course was added to the user's library from the given place. */
    @JvmStatic
    fun logCourseAdded(source: String) {
        getInstance().logEvent("course_added", Bundle().apply { putString("source", source) })
    }

    @JvmStatic
    fun logEnroll(source: String) = logCourseAdded(source)

    /** A screen was shown. */
    @JvmStatic
    fun sendAnalyticsEvent(screen: String) {
        getInstance().logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, screen)
        })
    }

    /** Keeps the analytics user in step with the signed-in user. */
    @JvmStatic
    fun updateUser(userInfo: UserInfo) {
        val analytics = getInstance()
        analytics.setUserId(userInfo.userId)
        analytics.setUserProperty("trial", userInfo.trial.toString())
        analytics.setUserProperty("sessions_remaining", userInfo.sessionsRemaining.toString())
    }

    @JvmStatic
    fun updateSalesforceServer(userInfo: UserInfo) = updateUser(userInfo)

    /** Drops everything still posted to the handler. */
    @JvmStatic
    fun removeCallbacks(handler: Handler) {
        handler.removeCallbacksAndMessages(null)
    }

    @JvmStatic
    fun clearHandler(handler: Handler) = removeCallbacks(handler)
}
