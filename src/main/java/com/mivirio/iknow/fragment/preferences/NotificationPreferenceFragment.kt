/*
 * Builds the notification settings screen and keeps it in step with the system's notification
 * state. setupPreferences reads the global permission and channel state to show a warning and
 * enable categories. It fills the weekday, time, study mode and item count controls from stored
 * settings and attaches change listeners that differ by numeric code. It runs after inflation and
 * again on every resume. The time preference opens a Material time picker instead of the library
 * dialog. The permission is requested on start, and on stop the push configuration from
 * loadPushConfiguration is sent when pushSyncPending is set.
 */
package com.mivirio.iknow.fragment.preferences

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import androidx.core.app.NotificationManagerCompat
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.TwoStatePreference
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.PreferenceBaseFragment
import com.mivirio.iknow.common.TextSegmenter
import com.mivirio.iknow.common.NotificationPermissions
import com.mivirio.iknow.common.PermissionRequester
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.helper.AppDataHelper
import com.mivirio.iknow.helper.NotificationUtils
import com.mivirio.iknow.model.Weekday
import com.mivirio.iknow.notifications.model.PushConfiguration
import com.mivirio.iknow.preference.MultiSelectListPreference
import com.mivirio.iknow.preference.TimePickerPreference
import com.mivirio.iknow.tasks.UpdatePushConfigurationTask
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import app.prefs.AppPreferences
import java.util.Locale

class NotificationPreferenceFragment : PreferenceBaseFragment {
    /**
     * Created in onCreate and registered as a lifecycle observer; onStart reads it, so it has to
     * be set before the fragment starts.
     */
    lateinit var permissionObserver: PermissionRequester
    /**
     * onStop reads this flag; while it is true, leaving the screen for any reason other than a
     * configuration change sends the push configuration.
     */
    var pushSyncPending: Boolean = false

    // MARK: - Initialization

    constructor() : super(R.string.settings_notifications_title)

    // MARK: - Preferences

    fun setupPreferences() {
        // The warning is visible only while notifications are effectively off, and clicking it
        // goes to the listener with code 0.
        this.findPreference<Preference>("preference_disabled_message")?.run {
            val context = requireContext()
            val channelIds = setOf(AppDataHelper.otherChannel.id, AppDataHelper.studyChannel.id)
            // Notifications only count as enabled when allowed globally and every channel is usable
            val notificationsEnabled = if (NotificationPermissions.areNotificationsAllowed(context)) {
                // On Android 8 and later, both the other and the study channels must exist and
                // pass isChannelUsable, and a missing channel counts as disabled. On older
                // versions the global permission alone decides.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationManager = NotificationManagerCompat.from(context)
                    channelIds.all { channelId ->
                        val channel = notificationManager.getNotificationChannel(channelId)
                        if (channel != null) NotificationUtils.isChannelUsable(channel, notificationManager) else false
                    }
                } else {
                    true
                }
            } else {
                false
            }
            isVisible = !notificationsEnabled
            onPreferenceClickListener =
                NotificationPreferenceListener(
                    this@NotificationPreferenceFragment,
                    0
                )
        }

        // This category and the scheduled one follow only the global permission, not the
        // per-channel check above, so they can stay enabled while the warning is visible.
        this.findPreference<PreferenceCategory>("preference_general_category")?.run {
            isEnabled = NotificationPermissions.areNotificationsAllowed(requireContext())
        }

        // One listener with code 4 is shared by the three non-scheduled switches.
        val nonScheduledListener = NotificationPreferenceListener(
            this,
            4
        )

        this.findPreference<TwoStatePreference>("preference_notifications_study_reminders")?.run {
            onPreferenceChangeListener = nonScheduledListener
        }

        this.findPreference<TwoStatePreference>("preference_notifications_campaign_updates")?.run {
            onPreferenceChangeListener = nonScheduledListener
        }

        this.findPreference<TwoStatePreference>("preference_notifications_account_expiry")?.run {
            onPreferenceChangeListener = nonScheduledListener
        }

        this.findPreference<PreferenceCategory>("preference_scheduled_study_category")?.run {
            isEnabled = NotificationPermissions.areNotificationsAllowed(requireContext())
        }

        this.findPreference<TwoStatePreference>("preference_scheduled_study_notifications")?.run {
            onPreferenceChangeListener = NotificationPreferenceListener(
                this@NotificationPreferenceFragment,
                1
            )
        }

        this.findPreference<MultiSelectListPreference>("preference_scheduled_study_notifications_repeat")
            ?.run {
                // The entries list every Weekday in enum order, with their codes as values. The
                // checked set comes from the scheduled study days of a freshly loaded
                // configuration.
                val scheduledStudy = Companion.loadPushConfiguration().scheduledStudy

                val weekdays = Weekday.entries.toTypedArray()
                entries = weekdays.map { context.getString(it.localizedName) }.toTypedArray()
                entryValues = weekdays.map { it.code }.toTypedArray()

                values = scheduledStudy.days.map { it.code }.toSet()

                onPreferenceChangeListener = NotificationPreferenceListener(
                    this@NotificationPreferenceFragment,
                    2
                )

                // The summary names the checked days in Sunday-first order, whatever order the set
                // holds them in.
                summary = describeScheduledDays(values)
            }

        this.findPreference<TimePickerPreference>("preference_scheduled_study_notifications_time")
            ?.run {
                onPreferenceChangeListener = NotificationPreferenceListener(
                    this@NotificationPreferenceFragment,
                    3
                )
                // A missing value falls back to "10:00", matching the picker's default. An empty
                // stored string gets the generic description instead of the filled template.
                val persistedString: String = sharedPreferences?.getString(key, "10:00") ?: "10:00"
                summary = if (TextUtils.isEmpty(persistedString)) {
                    this@NotificationPreferenceFragment.getString(R.string.settings_notifications_scheduled_time_description)
                } else {
                    getString(
                        R.string.settings_notifications_scheduled_time_description_template,
                        persistedString
                    )
                }
            }

        this.findPreference<ListPreference>("preference_scheduled_study_notifications_study_mode")
            ?.run {
                // The entries come from StudyMode.availableModes, and the selected index is found
                // by matching the current mode's code among entryValues.
                val currentStudyMode = Companion.loadPushConfiguration().scheduledStudy.studyMode

                entries = StudyMode.availableModes.map { it.getLocalizedName() }.toTypedArray()
                entryValues = StudyMode.availableModes.map { it.code }.toTypedArray()
                summary = currentStudyMode.getLocalizedName()

                setValueIndex(entryValues.indexOf(currentStudyMode.code))

                onPreferenceChangeListener = androidx.lifecycle.viewmodel.compose.a_2(
                    17,
                    this,
                    this@NotificationPreferenceFragment
                )
            }

        // The item count choices depend on the study mode, so they are built last from the stored
        // mode.
        setupItemCountPreference(null)
    }

    /**
     * Rebuilds the item count choices for a study mode. A null argument means the mode stored in
     * AppPreferences, which is how setupPreferences calls it.
     */
    fun setupItemCountPreference(studyMode: StudyMode?) {
        val studyMode = studyMode ?: AppPreferences.getScheduledNotificationStudyMode()
        this.findPreference<ListPreference>("preference_scheduled_study_notifications_item_count")
            ?.run {
                val itemCountOptions =
                    studyMode.getScheduleConfig().itemCount.choices.map { it.toString() }.toTypedArray()
                entries = itemCountOptions
                entryValues = itemCountOptions

                // A stored count of 0 counts as unset and falls back to the mode's default choice.
                // For example, a stored 0 with a default of 10 shows "10" and selects the index of
                // 10 among the choices.
                val currentItemCount = AppPreferences.getScheduledNotificationItemCount()
                    .takeIf { it != 0 }
                    ?: studyMode.getScheduleConfig().itemCount.defaultChoice.toInt()

                summary = currentItemCount.toString()

                setValueIndex(studyMode.getScheduleConfig().itemCount.choices.indexOf(currentItemCount))

                onPreferenceChangeListener = androidx.lifecycle.viewmodel.compose.a_2(18, this, studyMode)
            }
    }

    /**
     * Matches the seven three-letter day codes in a fixed Sunday-to-Saturday order and ignores set
     * order and unknown codes. For example, {"fri", "mon"} fills the template with the Monday and
     * Friday names joined by ", ". An empty or unmatched set gives the generic description.
     */
    fun describeScheduledDays(values: Set<String>): String {
        val days: MutableList<String> = arrayListOf()
        if (values.contains("sun")) {
            days.add(getString(R.string.day_of_week_sunday))
        }
        if (values.contains("mon")) {
            days.add(getString(R.string.day_of_week_monday))
        }
        if (values.contains("tue")) {
            days.add(getString(R.string.day_of_week_tuesday))
        }
        if (values.contains("wed")) {
            days.add(getString(R.string.day_of_week_wednesday))
        }
        if (values.contains("thu")) {
            days.add(getString(R.string.day_of_week_thursday))
        }
        if (values.contains("fri")) {
            days.add(getString(R.string.day_of_week_friday))
        }
        if (values.contains("sat")) {
            days.add(getString(R.string.day_of_week_saturday))
        }
        return if (days.isEmpty()) getString(R.string.settings_notifications_scheduled_days_description) else getString(
            R.string.settings_notifications_scheduled_days_description_template,
            TextUtils.join(", ", days.toTypedArray())
        )
    }

    // MARK: - Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The requester is bound to the activity's result registry and observes this fragment's
        // lifecycle. It has to exist before onStart asks for the permission.
        permissionObserver = PermissionRequester(
            requireActivity().activityResultRegistry,
            NotificationSettingsCallback(this)
        )
        lifecycle.addObserver(permissionObserver)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_notifications, rootKey)
        setupPreferences()
    }

    /**
     * Time preferences open a Material time picker, and every other preference type gets the
     * default dialog.
     */
    override fun onDisplayPreferenceDialog(preference: Preference) {
        if (preference is TimePickerPreference) {
            val context = requireContext()
            val persistedTime: String = preference.sharedPreferences?.getString(preference.key, "10:00") ?: "10:00"
            // The stored "HH:mm" string is split on the colon, so "07:30" seeds the picker with
            // hour 7 and minute 30.
            val persistedTimeParts = persistedTime.split(":").dropLastWhile { it.isEmpty() }
                .toTypedArray()
            // The clock style follows the device's 24-hour setting.
            val timeFormat = if (DateFormat.is24HourFormat(context)) {
                TimeFormat.CLOCK_24H
            } else {
                TimeFormat.CLOCK_12H
            }
            val picker = MaterialTimePicker.Builder()
                .setTimeFormat(timeFormat)
                .setHour(persistedTimeParts[0].toInt())
                .setMinute(persistedTimeParts[1].toInt())
                .setTitleText(R.string.settings_notifications_scheduled_time_title)
                .setTheme(
                    R.style.ThemeOverlay_App_TimePicker_Blue
                )
                .build()
            // On confirm, the hour and minute are formatted with Locale.US so the digits stay
            // ASCII and zero-padded; for example, 9:05 becomes "09:05".
            picker.addOnPositiveButtonClickListener {
                // The picked time is stored as "HH:mm" once the change listener accepts it.
                val time = String.format(Locale.US, "%02d:%02d", picker.hour, picker.minute)
                if (preference.callChangeListener(time)) {
                    preference.sharedPreferences?.edit()?.putString(preference.key, time)?.apply()
                }
            }
            // The picker is shown through the parent fragment manager with no tag.
            picker.show(parentFragmentManager, null)
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs again on every resume so that visibility, enabled state and summaries follow
        // permission or channel changes made while the fragment was away.
        setupPreferences()
    }

    override fun onStart() {
        super.onStart()

        // The permission is asked for only on API 33 (TIRAMISU) and later; older devices skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionObserver.requestPermission(
                requireActivity(),
                TextSegmenter.postNotificationsPermission
            )
        }
    }

    override fun onStop() {
        super.onStop()
        this.activity?.run {
            // Configuration changes such as rotation skip the sync. Otherwise the configuration is
            // sent only when pushSyncPending is set.
            if (!isChangingConfigurations && pushSyncPending) {
                UpdatePushConfigurationTask(Companion.loadPushConfiguration()).start()
            }
        }
    }

    companion object {
        @JvmStatic
        fun loadPushConfiguration(): PushConfiguration {
            val preferences = PushConfiguration()
            val preferencesName = AppPreferences.PREFERENCES_NAME
            preferences.studyReminderNotificationsEnabled =
                AppPreferences.getBoolean("preference_notifications_study_reminders", preferencesName, false)
            preferences.campaignNotificationsEnabled =
                AppPreferences.getBoolean("preference_notifications_campaign_updates", preferencesName, false)
            preferences.accountExpiryNotificationsEnabled =
                AppPreferences.getBoolean("preference_notifications_account_expiry", preferencesName, false)
            return preferences
        }
    }
}
