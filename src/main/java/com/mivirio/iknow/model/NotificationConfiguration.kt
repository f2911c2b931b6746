/*
 * Holds the scheduled study notification settings and moves them to and from app preferences.
 * Study.store writes each field under its own key. Study.retrieve reads the fields back and passes
 * them positionally in constructor order.
 */
package com.mivirio.iknow.model

import app.prefs.AppPreferences
import com.mivirio.iknow.common.StudyMode

object NotificationConfiguration {
    data class Study(var enabled  : Boolean       = false,
                     var time     : String?       = null,
                     var days     : Set<Weekday>  = Weekday.default,
                     var studyMode: StudyMode     = StudyMode.IKNOW,
                     var itemCount: Int           = 10
    ) {
        fun store() {
            AppPreferences.putDefaultBoolean("preference_scheduled_study_notifications", enabled)
            AppPreferences.putString("preference_scheduled_study_notifications_time", time, AppPreferences.PREFERENCES_NAME)
            // Days are stored as a set of their codes, because preferences hold string sets and
            // not Weekday values.
            AppPreferences.getPreferences(AppPreferences.PREFERENCES_NAME).edit().putStringSet("preference_scheduled_study_notifications_repeat", days.map { it.code }.toSet()).apply()
            AppPreferences.putString("preference_scheduled_study_notifications_study_mode", studyMode.code, AppPreferences.PREFERENCES_NAME)
            // Unlike putString, this call takes the value before the key.
            AppPreferences.putInt(itemCount, "preference_scheduled_study_notifications_item_count")

        }
        companion object {
            fun retrieve() : Study {
                val prefs = AppPreferences.getPreferences(AppPreferences.PREFERENCES_NAME)
                // Only a missing set yields null, and in that case the default weekdays are used
                // instead.
                val repeatDaysAlt = prefs.getStringSet("preference_scheduled_study_notifications_repeat", null)?.let { Weekday.withCodes(it) }
                return Study(
                    AppPreferences.getBoolean("preference_scheduled_study_notifications", AppPreferences.PREFERENCES_NAME, false),
                    AppPreferences.getStringOrEmpty("preference_scheduled_study_notifications_time"),
                    repeatDaysAlt ?: Weekday.default,
                    AppPreferences.getScheduledNotificationStudyMode(),
                    AppPreferences.getScheduledNotificationItemCount()
                )
            }
        }
    }
}
