/*
 * Opens the system notification settings for this app when its preference is tapped, and checks
 * notification schedule changes according to the constructor type. Every accepted change sets the
 * fragment's pushSyncPending flag. Types 2 and 3 also rewrite the preference summary from the new
 * value.
 */
package com.mivirio.iknow.fragment.preferences

import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.preference.Preference
import com.mivirio.iknow.R

class NotificationPreferenceListener(private val fragment: NotificationPreferenceFragment, private val type: Int) : Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        val context = fragment.requireContext()
        // Android O and later take the package through the EXTRA_APP_PACKAGE extra, while older
        // releases get the package name and UID under plain string keys.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent().apply {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // A fresh Intent starts with no flags, so adding sets only the new-task bit.
                    flags += Intent.FLAG_ACTIVITY_NEW_TASK
                }
            }
        } else {
            Intent().apply {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra("app_package", context.packageName)
                putExtra("app_uid", context.applicationInfo.uid)
            }
        }
        context.startActivity(intent)
        return true
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        when (type) {
            1 -> {
                fragment.pushSyncPending = true
                return true
            }

            2 -> {
                // Scheduled days changed
                val daySet = newValue as MutableSet<String>
                // An empty day set is rejected, so at least one scheduled day always remains and
                // no sync is marked.
                return if (daySet.isNotEmpty()) {
                    preference.summary = fragment.describeScheduledDays(daySet)
                    fragment.pushSyncPending = true
                    true
                } else {
                    false // Prevent changing preference value
                }
            }

            3 -> {
                // Scheduled time changed
                val timeString = newValue.toString()
                // An empty time falls back to the generic description, and otherwise the time
                // string fills the template.
                val summary = if (TextUtils.isEmpty(timeString)) {
                    fragment.getString(R.string.settings_notifications_scheduled_time_description)
                } else {
                    fragment.getString(R.string.settings_notifications_scheduled_time_description_template, timeString)
                }
                preference.summary = summary
                fragment.pushSyncPending = true
                return true
            }

            else -> {
                fragment.pushSyncPending = true
                return true
            }
        }
    }
}
