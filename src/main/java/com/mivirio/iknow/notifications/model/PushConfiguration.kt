/*
 * Holds which push notification kinds are on, each false by default, plus the study schedule read
 * from NotificationConfiguration.Study when an instance is built. The companion's constants name
 * JSON keys but are not used in this class.
 */
package com.mivirio.iknow.notifications.model

import com.mivirio.iknow.model.NotificationConfiguration

data class PushConfiguration(
    var studyReminderNotificationsEnabled: Boolean = false,
    var campaignNotificationsEnabled: Boolean = false,
    var accountExpiryNotificationsEnabled: Boolean = false,
    val readyItemsReminderNotificationsEnabled: Boolean = false,
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode, toString and copy.
     */
    val scheduledStudy = NotificationConfiguration.Study.retrieve()

    companion object {
        const val JSON_KEY_GOAL_AVAILABLE = "goal_available"
        const val JSON_KEY_ENABLED = "enabled"
        const val JSON_KEY_SCHEDULED_STUDY = "scheduled_study"
        const val JSON_KEY_CAMPAIGN_NOTICES = "campaign_notices"
        const val JSON_KEY_ACCOUNT_EXPIRY = "account_expiry"
        const val JSON_KEY_SCHEDULE = "schedule"
        const val JSON_KEY_REMINDER_TYPES = "reminder_types"
        const val JSON_KEY_TIME = "time"
        const val JSON_KEY_DAYS = "days"
        const val JSON_KEY_STUDY = "study"
    }
}
