/*
 * Checks settings pages, account management, notification setup, push messages and reminder
 * actions under Robolectric against the local test host. Most tests build SettingsActivity with
 * settings() and move between pages with click(), which taps a preference key and idles the main
 * looper. They then check the visible page, the stored AppPreferences, or the server's state read
 * back through ApiRequests. The email tests share manageEmails, addEmail and pick, which walk from
 * the Account page to the email list and on to a row's action sheet. The push tests build
 * NotificationMessagingService, hand it RemoteMessages, and read Robolectric's notification
 * manager. Server state that a test changes, such as a password, is put back so later tests in the
 * same JVM can log in with the seeded values.
 */
package com.mivirio.iknow

import android.Manifest
import android.app.Dialog
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.TwoStatePreference
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import api.json.ApiRequests
import api.json.ResponseParser
import app.prefs.AppPreferences
import com.google.firebase.messaging.RemoteMessage
import com.mivirio.iknow.activity.DebugSettingsActivity
import com.mivirio.iknow.activity.IntroNotificationActivity
import com.mivirio.iknow.activity.MainActivity
import com.mivirio.iknow.activity.LaunchActivity
import com.mivirio.iknow.activity.SettingsActivity
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.api.ApiRequestBuilder
import com.mivirio.iknow.fragment.ChangePasswordFragment
import com.mivirio.iknow.fragment.dialog.ActionSheetDialogFragment
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.PostData
import com.mivirio.iknow.model.UserEmail
import com.mivirio.iknow.model.UserInfo
import com.mivirio.iknow.preference.TimeZonePreference
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.fragment.ManageEmailsFragment
import com.mivirio.iknow.fragment.preferences.AccountPreferenceFragment
import com.mivirio.iknow.fragment.preferences.NotificationPreferenceFragment
import com.mivirio.iknow.fragment.preferences.StudyPreferenceFragment
import com.mivirio.iknow.notifications.model.PushConfiguration
import com.mivirio.iknow.service.NotificationMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/** Settings, account, notification settings, notification setup, push messages, reminder actions. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app: CustomApplication get() = RuntimeEnvironment.getApplication() as CustomApplication
    private val notifications get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun setUp() {
        com.mivirio.iknow.common.TextSegmenter.currentUuid = null   // each test is a new install: a new device
        // Every test either logs in or reads from this host, so it is started before any screen is
        // built.
        TestServer.startHost()
    }

    /**
     * Optional extras are copied onto the launching intent. The notification tests use this to
     * pass the show_fragment extra and open their page directly.
     */
    private fun settings(extras: Bundle? = null): ActivityController<SettingsActivity> =
        Robolectric.buildActivity(
            SettingsActivity::class.java,
            Intent(app, SettingsActivity::class.java).apply { extras?.let { putExtras(it) } }
        ).setup()

    /**
     * The current page is whatever fragment fills R.id.content. The cast throws if a page that is
     * not a preference page, such as the email list, is showing.
     */
    private fun FragmentActivity.page(): PreferenceFragmentCompat =
        supportFragmentManager.findFragmentById(R.id.content) as PreferenceFragmentCompat

    /** Clicks a row of the current settings page and idles. */
    private fun FragmentActivity.click(key: String) {
        page().findPreference<Preference>(key)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Collects the text of every TextView under a view, depth first, so a row can be matched by
     * any label it contains.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns null when no fragment holds the tag, because casting to a nullable DialogFragment
     * lets a missing fragment through.
     */
    private fun FragmentActivity.dialog(tag: String): Dialog? =
        (supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog

    /**
     * Only an AlertDialog exposes its buttons this way. The idle lets the button's handler and the
     * dismissal finish before the caller checks anything.
     */
    private fun Dialog.press(which: Int) {
        (this as AlertDialog).getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A new service is created for each message, and its data map is built from the given
     * key-value pairs exactly as passed.
     */
    private fun push(vararg data: Pair<String, String>) {
        val service = Robolectric.buildService(NotificationMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm").setData(data.toMap()).build())
    }

    /**
     * Robolectric's notification manager fails on a lookup of a null channel group (a phone finds
     * none): the app's channels are given one that is not blocked.
     */
    private fun groupChannels() {
        notifications.createNotificationChannelGroup(NotificationChannelGroup("app", "App"))
        // Each channel is created again with its group set. The notification manager treats an
        // existing channel id as an update, not as a second channel.
        notifications.notificationChannels.forEach { it.group = "app"; notifications.createNotificationChannel(it) }
    }


    @Test
    fun generalScreenOpensTheStudyScreenWhoseSwitchIsStored() {
        TestServer.logIn()
        val activity = settings().get()
        // Opening a sub-screen replaces the content fragment and sets the activity title to that
        // page's title, as both checks below expect.
        activity.click("preference_screen_study")
        assertTrue(activity.page() is StudyPreferenceFragment)
        assertEquals(activity.getString(R.string.settings_study_title), activity.title)
        activity.click("preference_keep_device_awake")
        assertTrue(AppPreferences.getBoolean("preference_keep_device_awake", AppPreferences.PREFERENCES_NAME, false))
        // Back pops the study page, which brings back the general settings title.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.settings_title), activity.title)
        StudyPreference.playbackRate.set(1.25f)   // a rate from the study's speed slider, between the list's entries
        activity.click("preference_screen_audio")
        // The summary shows the stored rate as 1.25x even though no list entry matches it, so the
        // summary is built from the stored value.
        assertEquals("1.25x", activity.page().findPreference<ListPreference>("preference_content_reading_playback_rate_noop")!!.summary)
    }

    @Test
    fun debugMenuOpensDebugSettingsThatStoreTheBaseUrl() {
        val activity = settings().get()
        // The menu item starts DebugSettingsActivity through an intent, which is then used to
        // build that activity.
        shadowOf(activity).clickMenuItem(R.id.action_debug_settings)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(DebugSettingsActivity::class.java.name, intent.component?.className)
        val debug = Robolectric.buildActivity(DebugSettingsActivity::class.java, intent).setup().get()
        val page = debug.supportFragmentManager.findFragmentById(R.id.content) as PreferenceFragmentCompat
        // The base URL field must show the URL of the host these tests are talking to.
        assertEquals(TestServer.server.baseUrl(), page.findPreference<androidx.preference.EditTextPreference>("preference_api_base_url")!!.text)
    }


    /** Opens Account > Manage emails and waits until [address] is listed. */
    private fun manageEmails(address: String): ManageEmailsFragment {
        val activity = settings().get()
        activity.click("preference_screen_account")
        assertTrue(activity.page() is AccountPreferenceFragment)
        activity.click("preference_account_manage_emails")
        // The email list is not a preference page, so it is read straight from the content
        // container instead of through page().
        val emails = activity.supportFragmentManager.findFragmentById(R.id.content) as ManageEmailsFragment
        // The list fills from the server, so waiting for a known address confirms the load before
        // any row is used.
        assertTrue(TestServer.waitUntil { address in texts(emails.recyclerView) })
        return emails
    }

    /** Opens Account > Manage emails, waits for the user's own address, and adds [address] in the add dialog. */
    private fun addEmail(own: String, address: String): ManageEmailsFragment {
        val emails = manageEmails(own)
        val activity = emails.requireActivity()
        // The add button opens the add dialog fragment, and idling creates its dialog before the
        // dialog is looked up by tag.
        emails.requireView().findViewById<View>(R.id.add_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.dialog("dialog:AddEmail")!!
        dialog.findViewById<EditText>(R.id.edit_text).setText(address)
        // press idles the looper, so any toast from checking the input locally is already shown
        // when the caller reads it.
        dialog.press(DialogInterface.BUTTON_POSITIVE)
        return emails
    }

    @Test
    fun addedEmailIsListedAfterTheServerTakesIt() {
        TestServer.logIn()
        val emails = addEmail("alice@example.com", "alice.second@example.com")
        // The add is confirmed only when the list, refreshed from the server, shows the new
        // address; the dialog closing is not enough.
        assertTrue(TestServer.waitUntil { "alice.second@example.com" in texts(emails.recyclerView) })
    }

    @Test
    fun invalidEmailIsRefusedWithoutARequest() {
        TestServer.logIn("bob@example.com", "bob-pass-2")
        val emails = addEmail("bob@example.com", "not an address")
        // The refusal shows up as a toast with the invalid-email title, which is already present
        // because press idled.
        assertEquals(emails.getString(R.string.error_title_invalid_email), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    /** Taps the row of [address] and picks [action] in its action sheet. */
    private fun ManageEmailsFragment.pick(address: String, action: Int) {
        val list = recyclerView
        (0 until list.childCount).map { list.getChildAt(it) }.first { address in texts(it) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single throws on zero or more than one sheet, so a sheet left open from an earlier pick
        // would fail here.
        val sheet = parentFragmentManager.fragments.filterIsInstance<ActionSheetDialogFragment>().single()
        val rows = sheet.requireView() as ViewGroup
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { getString(action) in texts(it) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the logged-in account's emails straight from the server and parses each JSON object. A
     * null parse result counts as an empty list.
     */
    private fun serverEmails(): List<UserEmail> =
        (ResponseParser.parseArray(HttpClient.getJson(ApiRequestBuilder(ApiRequest.Service.EMAILS).build()).tag) ?: emptyList<Any>())
            .map { UserEmail.parse(it as net.minidev.json.JSONObject) }

    @Test
    fun confirmedEmailIsMadePrimaryAfterTheConfirmation() {
        val token = TestServer.logIn("bob@example.com", "bob-pass-2")
        ApiRequests.manageUserEmail("bob.home@example.com", "post")   // added and confirmed from the mailed link
        // Takes the last mail sent to this address; its confirmation link is the part after the
        // final space.
        val link = TestServer.server.outbox().last { it.startsWith("to bob.home@example.com") }.substringAfterLast(' ')
        // Opening the link confirms the address on the server, and a 200 answer shows the
        // confirmation was accepted.
        assertEquals(200, (java.net.URL(link).openConnection() as java.net.HttpURLConnection).responseCode)
        val emails = manageEmails("bob.home@example.com")
        emails.pick("bob.home@example.com", R.string.action_make_primary)
        // Making an address primary asks for confirmation, which is accepted here with the
        // positive button.
        emails.requireActivity().dialog("")!!.press(DialogInterface.BUTTON_POSITIVE)
        // The server is polled until the address is flagged primary; after that the user info must
        // give it as the account's email.
        assertTrue(TestServer.waitUntil { serverEmails().any { it.address == "bob.home@example.com" && it.primary } })
        val user = ApiRequests.getUserInfo(token).payload as UserInfo
        assertEquals("bob.home@example.com", user.email)
    }

    @Test
    fun deletedEmailLeavesTheListAndTheServer() {
        TestServer.logIn()
        // A second address is added first, so the account still holds its original address after
        // the delete, as the last assertion checks.
        ApiRequests.manageUserEmail("alice.old@example.com", "post")
        val emails = manageEmails("alice.old@example.com")
        emails.pick("alice.old@example.com", R.string.button_delete)
        emails.requireActivity().dialog("")!!.press(DialogInterface.BUTTON_POSITIVE)
        // The row must leave the list first, and only then is the server asked, so the screen and
        // the server must agree.
        assertTrue(TestServer.waitUntil { "alice.old@example.com" !in texts(emails.recyclerView) })
        assertTrue(serverEmails().none { it.address == "alice.old@example.com" })
        assertTrue(serverEmails().any { it.address == "alice@example.com" })
    }

    @Test
    fun unconfirmedEmailGetsTheConfirmationMailAgain() {
        TestServer.logIn()
        // Resend is offered only for this address, so it must already be on the account without
        // being confirmed.
        val emails = manageEmails("alice.work@example.com")
        // Earlier confirmation mails are counted so that the check below needs exactly one more,
        // however many the seed or earlier tests sent.
        val mails = TestServer.server.outbox().count { it.startsWith("to alice.work@example.com: confirm") }
        emails.pick("alice.work@example.com", R.string.action_resend_confirmation)
        assertTrue(TestServer.waitUntil { TestServer.server.outbox().count { it.startsWith("to alice.work@example.com: confirm") } == mails + 1 })
    }

    @Test
    fun changedPasswordLogsInAndTheOldOneIsRefused() {
        TestServer.logIn("bob@example.com", "bob-pass-2")
        val activity = settings().get()
        activity.click("preference_screen_account")
        activity.click("preference_account_update_password")
        val page = activity.supportFragmentManager.findFragmentById(R.id.content) as ChangePasswordFragment
        try {
            page.currentPasswordField.setText("bob-pass-2")
            page.newPasswordField.setText("bob-new-pass")
            page.confirmPasswordField.setText("bob-new-pass")
            ShadowChoreographer.setPaused(true)   // the progress dialog's spinner would keep idle() busy
            page.requireView().findViewById<View>(R.id.submit).performClick()
            // Polled because the change is sent after the submit click on another thread. The old
            // password is tried only once the new one logs in.
            assertTrue(TestServer.waitUntil { ApiRequests.login("bob@example.com", "bob-new-pass").needsRefresh() })
            assertFalse(ApiRequests.login("bob@example.com", "bob-pass-2").isSuccess)
        } finally {   // the other tests log bob in with his seed password
            // Puts the seed password back even when an assertion fails, giving the new password as
            // the current one.
            ApiRequests.updateUserInfo(arrayListOf(PostData("current_password", "bob-new-pass"),
                PostData("password", "bob-pass-2"), PostData("password_confirmation", "bob-pass-2")))
        }
    }

    @Test
    fun chosenTimeZoneIsStoredOnTheServer() {
        val token = TestServer.logIn()
        val activity = settings().get()
        activity.click("preference_screen_account")
        val zone = activity.page().findPreference<TimeZonePreference>("preference_account_update_timezone")!!
        // The seeded zone of the default account is Asia/Tokyo.
        assertEquals("Asia/Tokyo", zone.value)
        zone.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The zone picker must be the only dialog fragment present; single throws otherwise.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog as AlertDialog
        // Clicks the list row at London's position among the preference's values, so the row index
        // follows the values' order.
        dialog.listView.performItemClick(null, zone.findIndexOfValue("Europe/London"), 0)
        assertTrue(TestServer.waitUntil { SessionManager.currentUser?.timezone == "Europe/London" })   // from the server's answer
        // The server must also return the new zone when the user is read back with the login
        // token.
        assertEquals("Europe/London", (ApiRequests.getUserInfo(token).payload as UserInfo).timezone)
    }

    @Test
    fun turningBiometricsOffAsksThenDropsTheStoredPassword() {
        TestServer.logIn()
        AppPreferences.savePassword("alice-pass-1")
        val activity = settings().get()
        activity.click("preference_screen_account")
        val switch = activity.page().findPreference<TwoStatePreference>("preference_security_biometrics")!!
        // The switch is forced enabled and on, so that the click below is a request to turn it
        // off.
        switch.isEnabled = true
        switch.isChecked = true
        switch.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(switch.isChecked)   // waits for the confirmation
        activity.dialog("dialog:ConfirmDisableBiometrics")!!.press(DialogInterface.BUTTON_POSITIVE)
        // Accepting turns the switch off and removes the password that was saved at the start of
        // the test.
        assertFalse(switch.isChecked)
        assertNull(AppPreferences.getString("user_password", null, AppPreferences.PREFERENCES_NAME))
    }


    @Test
    fun scheduledReminderIsSentToTheServerWhenTheScreenCloses() {
        TestServer.logIn()
        // With the permission granted, the disabled-notifications banner must stay hidden, as
        // checked below.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        groupChannels()
        val controller = settings(Bundle().apply {
            putString(":android:show_fragment", NotificationPreferenceFragment::class.java.name)
        })
        val activity = controller.get()
        assertTrue(activity.page() is NotificationPreferenceFragment)
        assertFalse(activity.page().findPreference<Preference>("preference_disabled_message")!!.isVisible)
        val days = activity.page().findPreference<androidx.preference.MultiSelectListPreference>("preference_scheduled_study_notifications_repeat")!!
        assertFalse(days.callChangeListener(mutableSetOf<String>()))   // at least one day stays chosen
        // The server starts out with study reminders on.
        assertEquals(true, (ApiRequests.getPushConfiguration().payload as PushConfiguration).studyReminderNotificationsEnabled)
        activity.click("preference_scheduled_study_notifications")
        // The second click turns study reminders off on the page, but only the local scheduled
        // switch is checked at this point.
        activity.click("preference_notifications_study_reminders")
        assertTrue(AppPreferences.getBoolean("preference_scheduled_study_notifications", AppPreferences.PREFERENCES_NAME, false))
        // Pausing and stopping the activity sends the changed push configuration, which the poll
        // below reads back from the server.
        controller.pause().stop()
        assertTrue(TestServer.waitUntil {
            (ApiRequests.getPushConfiguration().payload as PushConfiguration?)?.studyReminderNotificationsEnabled == false
        })
    }

    @Test
    fun withoutPermissionTheBannerOpensTheSystemNotificationSettings() {
        TestServer.logIn()
        // With the permission denied, the banner must be visible and lead to the system settings.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = settings(Bundle().apply {
            putString(":android:show_fragment", NotificationPreferenceFragment::class.java.name)
        }).get()
        val banner = activity.page().findPreference<Preference>("preference_disabled_message")!!
        assertTrue(banner.isVisible)
        banner.performClick()
        var intent = shadowOf(app).nextStartedActivity
        // Skips started intents until the one for the app's notification settings. If none is
        // found, the loop ends on null and the !! below throws.
        while (intent != null && intent.action != Settings.ACTION_APP_NOTIFICATION_SETTINGS) intent = shadowOf(app).nextStartedActivity
        assertEquals(app.packageName, intent!!.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }


    @Test
    fun notificationSetupStoresTheChosenTimeOnTheServerAndOpensTheMainScreen() {
        ShadowChoreographer.setPaused(true)   // the loading spinner would keep idle() busy
        TestServer.logIn()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = Robolectric.buildActivity(IntroNotificationActivity::class.java).setup().get()
        fun tap(id: Int) {   // once its page is laid out
            assertTrue(TestServer.waitUntil(20) { activity.findViewById<View>(id)?.isShown == true })
            activity.findViewById<View>(id).performClick()
            // The condition is never true and the result is ignored, so this call only gives the
            // click's work time to run before the next step.
            TestServer.waitUntil(3) { false }
        }
        tap(R.id.intro_notification_start_continue)
        // The start button moves the pager from the first page to the time page.
        assertEquals(1, activity.viewPager.currentItem)
        assertTrue(TestServer.waitUntil(20) { activity.findViewById<View>(R.id.time_morning)?.isShown == true })
        assertFalse(activity.findViewById<View>(R.id.intro_notification_time_confirm).isShown)   // no time picked yet
        tap(R.id.time_morning)
        tap(R.id.intro_notification_time_confirm)
        // Choosing morning stores 9:00 as the reminder time.
        assertEquals("9:00", AppPreferences.getStringOrEmpty("preference_scheduled_study_notifications_time"))
        assertEquals(2, activity.viewPager.currentItem)
        val period = activity.getString(R.string.intro_notification_confirm_title, activity.getString(R.string.intro_notification_time_morning))
        // The confirmation page puts the chosen period's name into its title string.
        assertTrue(TestServer.waitUntil(20) { activity.findViewById<TextView>(R.id.intro_notification_confirm_period)?.text.toString() == period })
        tap(R.id.intro_notification_confirm_yes)
        // The final yes starts MainActivity, which nextStarted returns.
        assertEquals(MainActivity::class.java.name, TestServer.nextStarted()?.component?.className)
        assertTrue((ApiRequests.getPushConfiguration().payload as PushConfiguration).campaignNotificationsEnabled)   // off in the seed
    }


    @Test
    fun pushMessageIsShownOnItsChannelOnlyWhenLoggedIn() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The same message is sent twice: while logged out it is dropped, and after login it is
        // shown.
        push("k" to "2", "title" to "News", "message" to "A new course")
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        TestServer.logIn()
        push("k" to "2", "title" to "News", "message" to "A new course")
        // The k value becomes the notification id, so kind 2 is shown as notification 2.
        val shown = shadowOf(notifications).getNotification(2)
        assertNotNull(shown)
        assertEquals("News", shadowOf(shown).contentTitle)
        // The channel the notification was posted to must exist in the notification manager.
        assertNotNull(notifications.getNotificationChannel(shown.channelId))
        push("k" to "seven", "title" to "Offer", "message" to "A malformed kind")   // falls back to kind 0
        assertEquals("Offer", shadowOf(shadowOf(notifications).getNotification(0)).contentTitle)
    }


    @Test
    fun studyReminderOffersStudyNowAndRemindMeLater() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        TestServer.logIn()
        // Kind 5 is the study reminder, shown as notification 5 with two actions.
        push("k" to "5", "message" to "Time to study")
        val shown = shadowOf(notifications).getNotification(5)
        assertEquals(2, shown.actions.size)
        // The first action's pending intent opens LaunchActivity with an extra asking it to start
        // studying.
        val study = shadowOf(shown.actions[0].actionIntent).savedIntent
        assertEquals(LaunchActivity::class.java.name, study.component?.className)
        assertTrue(study.getStringExtra("arg:StartStudyAutomatically")!!.contains("true"))
        // Sending the second action cancels the shown notification and enqueues one job with a
        // delay of 600000 ms, which is ten minutes.
        shown.actions[1].actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(notifications).getNotification(5))
        val work = WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()
        assertEquals(1, work.size)
        assertEquals(600_000L, work[0].initialDelayMillis)
    }

    // ---- the reminder's Study action ----

    @Test
    fun studyReminderStudyActionOpensTheAppAndStudiesTheFocusedCourses() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        TestServer.logIn()
        Robolectric.buildActivity(MainActivity::class.java).setup().get().refreshedHome()   // the app used before: its courses stored
        // The course groupings must be stored before the reminder is opened, so that study has
        // courses to pick from.
        assertTrue(TestServer.waitUntil { SessionManager.courseGroupings.isNotEmpty() })
        push("k" to "5", "message" to "Time to study")
        val study = shadowOf(shadowOf(notifications).getNotification(5).actions[0].actionIntent).savedIntent
        // LaunchActivity, built from the reminder's intent, starts MainActivity, which is then
        // built from the intent it started.
        Robolectric.buildActivity(LaunchActivity::class.java, study).setup()
        Robolectric.buildActivity(MainActivity::class.java, TestServer.nextStarted()!!).setup()
        var started: Intent? = null
        // Started intents are polled, keeping the last one read, until one opens StudyActivity.
        assertTrue(TestServer.waitUntil { shadowOf(app).nextStartedActivity?.also { started = it }?.component?.className == StudyActivity::class.java.name })
        // The course ids handed to study must include course 101.
        assertTrue(101 in started!!.getIntArrayExtra("extra:CourseIds")!!)
    }
}
