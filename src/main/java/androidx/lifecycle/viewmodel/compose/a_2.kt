/*
 * Handles preference changes for scheduled study notifications, choosing the branch by the case
 * number in c; e holds the ListPreference that gets updated, and l holds either the notification
 * fragment or the active StudyMode. Case 17 applies a newly chosen study mode, and any other case
 * applies a chosen item count.
 */
package androidx.lifecycle.viewmodel.compose

import androidx.preference.ListPreference
import androidx.preference.Preference

import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.fragment.preferences.NotificationPreferenceFragment
import com.mivirio.iknow.view.screen.CourseCompletedScreen
import java.util.Random

import app.prefs.AppPreferences

/**
 * Shared implementation of many single-purpose callbacks; [c] selects the behaviour
 * and [e] and [l] hold the captured values.
 */
class a_2(
    @JvmField val c: Int,
    @JvmField val e: Any,
    @JvmField val l: Any
) : Preference.OnPreferenceChangeListener, () -> Any? {

    /** Case 19: a random course item of the completed session, or null when it has none. */
    override fun invoke(): Any? =
        (e as CourseCompletedScreen).deferredData.takeIf { it.isNotEmpty() }?.let { it[(l as Random).nextInt(it.size)] }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val caseId = this.c
        val secondary = l
        val preference2 = e as ListPreference
        when (caseId) {
            17 -> {
                val notificationPreferenceFragment: NotificationPreferenceFragment =
                    (secondary as NotificationPreferenceFragment?)!!
                val findByCode = StudyMode.findByCode(newValue as String)
                preference2.summary = findByCode.getLocalizedName()
                // Replaces any stored item count with the new mode's default before the fragment
                // rebuilds the item-count preference for that mode.
                AppPreferences.putInt(findByCode.getScheduleConfig().itemCount.defaultChoice,
                    "preference_scheduled_study_notifications_item_count")
                notificationPreferenceFragment.setupItemCountPreference(findByCode)
                return true
            }
            else -> {
                val studyMode: StudyMode = (secondary as StudyMode?)!!
                // A value that is not an integer string throws NumberFormatException here.
                val parseInt = Integer.parseInt(newValue as String)
                AppPreferences.putInt(parseInt, "preference_scheduled_study_notifications_item_count")
                preference2.summary = parseInt.toString()
                preference2.setValueIndex(studyMode.getScheduleConfig().itemCount.choices.indexOf(parseInt))
                // Returning false keeps the preference from saving the raw value itself, since the
                // count was already stored and the selection set above.
                return false
            }
        }
    }
}
