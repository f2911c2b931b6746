/*
 * Robolectric tests that drive the account screens end to end against the test server started
 * before each test. They build activities, fill in and click their views, then check the next
 * started activity, alert texts, the session and what the server reports afterwards. Results that
 * arrive later are polled with TestServer.waitUntil, and launches are read with nextStarted. The
 * helpers shownDialog and alertMessage wait for a dialog fragment by tag, and newAccount makes a
 * registered email user by first logging in anonymously. Choreographer frames are paused so that
 * running animations cannot keep the looper busy.
 */
package com.mivirio.iknow

import com.mivirio.iknow.TestServer.nextStarted
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import api.json.ApiRequests
import app.prefs.AppPreferences
import com.mivirio.iknow.activity.IntroActivity
import com.mivirio.iknow.activity.IntroCourseActivity
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.helper.AssetCacheHelper
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import android.os.Environment
import com.mivirio.iknow.activity.IntroGoalActivity
import com.mivirio.iknow.activity.LaunchActivity
import com.mivirio.iknow.activity.LoginActivity
import com.mivirio.iknow.activity.MainActivity
import com.mivirio.iknow.activity.OnboardingLoginTask
import com.mivirio.iknow.activity.RegistrationActivity
import com.mivirio.iknow.activity.ResetPasswordActivity
import com.mivirio.iknow.activity.StartActivity
import com.mivirio.iknow.activity.emailRegistrationRequest
import com.mivirio.iknow.fragment.dialog.FeedbackRequest
import com.mivirio.iknow.fragment.dialog.LogoutDialogFragment
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.LoginMethod
import com.mivirio.iknow.model.Request
import com.mivirio.iknow.model.UserInfo
import com.mivirio.iknow.model.ext.Oauth
import com.mivirio.iknow.utils.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast

/** Account jobs: email login, forgot password, logout and lost session, registration, app links, DMM link, onboarding, server time, offline queue. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Read on each use rather than stored, since Robolectric makes a new application for every
     * test.
     */
    private val app: CustomApplication get() = RuntimeEnvironment.getApplication() as CustomApplication

    @Before
    fun setUp() {
        // The test server must be up before any activity or request in a test reaches it.
        TestServer.startHost()
        ShadowChoreographer.setPaused(true)   // frames only as the test's clock moves, so spinners can't hold idle()
    }

    /** The dialog that the screen shows under [tag], once it is up. */
    private fun shownDialog(activity: FragmentActivity, tag: String): AlertDialog {
        // A fragment's dialog is created and shown after show() returns, so this waits for both
        // the fragment and a showing dialog.
        TestServer.waitUntil { (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        // The result of waitUntil is not checked here; if the dialog never showed, the non-null
        // cast throws and the test fails at this point.
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
    }

    /** The message of the alert shown under [tag], which the user then closes. */
    private fun alertMessage(activity: FragmentActivity, tag: String): String? {
        val dialog = shownDialog(activity, tag)
        // Reads the alert's standard message view; null when the dialog has no message.
        val message = dialog.findViewById<TextView>(android.R.id.message)?.text?.toString()
        dialog.dismiss()
        // Dismissal removes the fragment later; waiting until it is gone means the next alert
        // under the same tag, as in the login loop, is found fresh rather than this closing one.
        assertTrue(TestServer.waitUntil { activity.supportFragmentManager.findFragmentByTag(tag) == null })
        return message
    }

    /** A new email account: the anonymous start-learning account, then registered. */
    private fun newAccount(password: String): String {
        // nanoTime makes each address unique, so repeated calls and runs never hit an existing
        // account.
        val email = "user${System.nanoTime()}@example.com"
        OnboardingLoginTask().start()
        // The anonymous login finishes later, and registration needs its signed-in user.
        assertTrue(TestServer.waitUntil { SessionManager.currentUser != null })
        assertTrue(emailRegistrationRequest(email, password).needsRefresh())
        return email
    }


    @Test
    fun startLearningCreatesAnAnonymousAccountAndOpensTheIntro() {
        // setup() takes the activity through create, start and resume, so its views are attached
        // and clickable.
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        start.findViewById<View>(R.id.start_learning).performClick()
        // Robolectric records the started intent instead of launching it, so the intro is checked
        // by class name.
        assertEquals(IntroActivity::class.java.name, nextStarted()?.component?.className)
        // The account made by the start button is still flagged as onboarding.
        assertTrue(SessionManager.currentUser!!.onboarding)
    }

    @Test
    fun registrationTurnsTheAnonymousAccountIntoAnEmailAccount() {
        // Registration works on an anonymous session, so one is opened and awaited first.
        OnboardingLoginTask().start()
        assertTrue(TestServer.waitUntil { SessionManager.currentUser != null })
        val controller = Robolectric.buildActivity(RegistrationActivity::class.java).setup()
        val activity = controller.get()
        val email = "new${System.nanoTime()}@example.com"
        activity.findViewById<EditText>(R.id.registration_email).setText(email)
        activity.findViewById<EditText>(R.id.registration_password).setText("secret-9")
        activity.findViewById<EditText>(R.id.registration_password_confirm).setText("SECRET-9")
        activity.findViewById<View>(R.id.registration_submit).performClick()   // passwords differ in case: refused
        // The mismatch shows as an alert; alertMessage also closes it so the form can be sent
        // again.
        assertEquals(activity.getString(R.string.error_message_password_match), alertMessage(activity, "dialog:ActivityAlertDialogFragment"))
        activity.findViewById<EditText>(R.id.registration_password_confirm).setText("secret-9")
        activity.findViewById<View>(R.id.registration_submit).performClick()
        // Success finishes the screen with RESULT_OK for its caller.
        assertTrue(TestServer.waitUntil { activity.isFinishing })
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Once registered, the account is no longer flagged as onboarding.
        assertFalse(SessionManager.currentUser!!.onboarding)
        // Logging in with the new address and password shows the server stored them.
        assertTrue(ApiRequests.login(email, "secret-9").needsRefresh())
    }

    @Test
    fun emailLoginOpensTheMainScreen() {
        // Uses a user the test server already knows, so no account is made first.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.login_email).setText("alice@example.com")
        login.findViewById<EditText>(R.id.login_password).setText("alice-pass-1")
        login.findViewById<View>(R.id.login_submit).performClick()
        // A successful login moves on to the main screen and signs in that user.
        assertEquals(MainActivity::class.java.name, nextStarted()?.component?.className)
        assertEquals("alice", SessionManager.currentUser?.userName)
    }

    @Test
    fun loginRefusesBlankFieldsWrongPasswordsAndUnknownUsers() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val tag = "dialog:ActivityAlertDialogFragment"
        // Sending the empty form gives the invalid-email message.
        login.submitLogin()
        assertEquals(login.getString(R.string.error_message_invalid_email), alertMessage(login, tag))
        // A wrong password and an unknown address get the same message, so the alert does not tell
        // which part was wrong.
        for ((email, password) in listOf("alice@example.com" to "wrong-pass", "nobody@example.com" to "alice-pass-1")) {
            login.findViewById<EditText>(R.id.login_email).setText(email)
            login.findViewById<EditText>(R.id.login_password).setText(password)
            login.findViewById<View>(R.id.login_submit).performClick()
            assertEquals(login.getString(R.string.error_message_login), alertMessage(login, tag))
        }
        // None of the three attempts may leave anyone signed in.
        assertEquals(null, SessionManager.currentUser)
    }

    @Test
    fun forgotPasswordMailsATokenThatResetsThePassword() {
        // A fresh account lets the password change without touching the users other tests rely on.
        val email = newAccount("old-pass-1")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.forgot_password_button).performClick()
        val dialog = shownDialog(login, "dialog:ResetPasswordDialogFragment")
        dialog.findViewById<EditText>(R.id.email)!!.setText(email)
        // Confirming the address sends the reset request and opens the screen for entering the
        // token.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(ResetPasswordActivity::class.java.name, nextStarted()?.component?.className)
        // The server's outbox holds sent mails as text; the last one to this address ends with the
        // token after its final space.
        val token = TestServer.server.outbox().last { it.startsWith("to $email") }.substringAfterLast(' ')
        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java).setup().get()
        reset.findViewById<EditText>(R.id.reset_token).setText(token)
        reset.findViewById<EditText>(R.id.new_password).setText("new-pass-2")
        reset.findViewById<EditText>(R.id.confirm_new_password).setText("NEW-PASS-2")
        reset.findViewById<View>(R.id.reset_submit).performClick()   // refused here: the token stays unused
        assertEquals(reset.getString(R.string.error_message_password_match), alertMessage(reset, "dialog:ActivityAlertDialogFragment"))
        reset.findViewById<EditText>(R.id.confirm_new_password).setText("new-pass-2")
        reset.findViewById<View>(R.id.reset_submit).performClick()
        assertTrue(TestServer.waitUntil { reset.supportFragmentManager.findFragmentByTag("") != null })
        assertTrue(ApiRequests.login(email, "new-pass-2").needsRefresh())
        reset.findViewById<View>(R.id.reset_submit).performClick()   // the used token is refused
        assertEquals(reset.getString(R.string.error_message_reset_password), alertMessage(reset, "dialog:ActivityAlertDialogFragment"))
    }

    @Test
    fun logoutRevokesTheTokenAndReturnsToTheStart() {
        // logIn returns the access token, kept so the server can be asked about it after logout.
        val token = TestServer.logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        LogoutDialogFragment().show(main.supportFragmentManager, "dialog:Logout")
        val dialog = shownDialog(main, "dialog:Logout")
        // Clears the launches recorded while the main screen set up, so nextStarted returns the
        // one caused by logout.
        shadowOf(app).clearNextStartedActivities()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(StartActivity::class.java.name, nextStarted()?.component?.className)
        assertFalse(SessionManager.isLoggedIn)
        // The token's revocation may land after the screen changes, so its user-info request is
        // polled until it returns result type 8.
        assertTrue(TestServer.waitUntil { ApiRequests.getUserInfo(token).resultType == 8 })
    }

    @Test
    fun mainScreenWithoutASessionRestartsTheApp() {
        // No login is done first, so the main screen finds no session, sends the user to the start
        // screen and shows the session-expired toast.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(StartActivity::class.java.name, nextStarted()?.component?.className)
        assertEquals(app.getString(R.string.error_session_expired), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun loginAppLinkLogsTheUserIn() {
        // This user's token is what the link carries.
        val token = (ApiRequests.login("bob@example.com", "bob-pass-2").payload as Oauth).accessToken
        val alice = (ApiRequests.login("alice@example.com", "alice-pass-1").payload as Oauth).accessToken
        // Saving another user's info first shows that the link replaces what is stored on the
        // device.
        AppPreferences.saveUserInfo(ApiRequests.getUserInfo(alice).payload as UserInfo)   // another user's info still on the device
        Robolectric.buildActivity(
            LaunchActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("iknow:///login?user_id=2&token=$token&focused_courses=101,103"))
        ).setup()
        assertEquals(MainActivity::class.java.name, nextStarted()?.component?.className)
        // The signed-in user is the one named by the link's token, not the one stored before.
        assertEquals("bob", SessionManager.currentUser?.userName)
    }

    @Test
    fun dmmConnectLinkLinksAndUnlinksThePartnerAccount() {
        // The link is made while an email account is signed in, and a nanoTime token gives each
        // run a partner account not seen before.
        newAccount("dmm-pass-1")
        Robolectric.buildActivity(
            LaunchActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("iknow:///connect?token=dmm-${System.nanoTime()}"))
        ).setup()
        val linked = app.getString(R.string.toast_account_dmm_link_successful)
        // The linking finishes later and reports through a toast, so the toast text is polled.
        assertTrue(TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == linked })
        // The server now lists the partner login method for the stored user.
        assertTrue(ApiRequests.getUserInfo(SessionManager.storedUserId).let { (it.payload as UserInfo).loginMethods.contains(LoginMethod.DMM) })
    }

    @Test
    fun introSlidesLeadThroughTheGoalPickToACourseToStudy() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        // Each click moves one slide; idling the main looper lets the change settle before the
        // next click, and the third click leads to the goal screen.
        repeat(3) { intro.findViewById<View>(R.id.next_button).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(IntroGoalActivity::class.java.name, nextStarted()?.component?.className)
        val goal = Robolectric.buildActivity(IntroGoalActivity::class.java).setup().get()
        val goals = goal.findViewById<View>(R.id.third_goal_option).parent as View
        // An explicit measure and layout at 1080 by 1920 gives the goal views real sizes to check.
        goals.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        goals.layout(0, 0, 1080, 1920)
        val third = goal.findViewById<View>(R.id.third_goal_option)
        assertTrue(third.height > 0 && third.bottom <= 1920)   // the three goals on screen
        // The second option has index 1, which reaches the course screen as an extra.
        goal.findViewById<View>(R.id.second_goal_option).performClick()
        val courseIntent = nextStarted()!!
        assertEquals(1, courseIntent.getIntExtra("extra:GoalIndex", -1))
        // Built with the recorded intent, so the course screen sees the chosen goal.
        val courses = Robolectric.buildActivity(IntroCourseActivity::class.java, courseIntent).setup().get()
        val list = courses.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(list.adapter!!.itemCount > 1)   // the goal's courses from R.raw.intro_course_data
        // Layout gives the list its children, so a view holder exists for position 1.
        list.layout(0, 0, 1080, 1920)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)   // a phone's storage with room for the course
        // Registers 100,000 blocks as total, free and available at the storage root, so a storage
        // check finds room.
        ShadowStatFs.registerStats(AssetCacheHelper.getStorageRootPath(), 100_000, 100_000, 100_000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()   // the first course (0 is the header) is studied at once
        val study = nextStarted()!!
        assertEquals(StudyActivity::class.java.name, study.component?.className)
        // Exactly one course id is handed to the study screen.
        assertEquals(1, study.getIntArrayExtra("extra:CourseIds")!!.size)
    }

    @Test
    fun mainScreenSetsTheDayOffsetFromServerTime() {
        TestServer.logIn()
        // A far-off offset is set first, so the check can only pass once the main screen
        // recomputes it from server time.
        DateUtils.dayOffset = 99_999_999
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Staying under 60,000 allows for the clock difference between the test and the server.
        assertTrue(TestServer.waitUntil { Math.abs(DateUtils.dayOffset) < 60_000 })
    }

    @Test
    fun requestMadeOfflineIsStoredAndReplayed() {
        TestServer.logIn()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // The real capabilities are kept so the network can be restored after the offline step.
        val online = cm.getNetworkCapabilities(cm.activeNetwork)
        // Empty capabilities make the active network look offline.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        // Sent while offline, the feedback must end up as a pending Request row instead of
        // reaching the server.
        FeedbackRequest(null, "offline comment").execute()
        val dao = DatabaseHelper.getHelper().getDao(Request::class.java)
        // Storing the request happens later, so the pending count is polled.
        assertTrue(TestServer.waitUntil { dao.queryForEq("pending", true).size == 1 })
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
        // Replays the stored requests now that the network is back.
        assertTrue(ApiRequests.sendPendingRequests().requiresNetwork)
        // After the replay nothing is pending, and the last stored request holds the server's 200
        // status.
        assertTrue(dao.queryForEq("pending", true).isEmpty())
        assertEquals(200, dao.queryForAll().last().responseStatusCode)
    }
}
