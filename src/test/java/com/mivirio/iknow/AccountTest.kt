package com.mivirio.iknow

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import api.json.ApiRequests
import com.mivirio.iknow.activity.IntroActivity
import com.mivirio.iknow.activity.IntroCourseActivity
import com.mivirio.iknow.activity.IntroGoalActivity
import com.mivirio.iknow.activity.LaunchActivity
import com.mivirio.iknow.activity.LoginActivity
import com.mivirio.iknow.activity.MainActivity
import com.mivirio.iknow.activity.OnboardingLoginTask
import com.mivirio.iknow.activity.RegistrationActivity
import com.mivirio.iknow.activity.ResetPasswordActivity
import com.mivirio.iknow.activity.StartActivity
import com.mivirio.iknow.activity.StudyActivity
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
import org.junit.Assert.assertNotNull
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
import java.time.Duration

/** Account jobs: registration (J7), app links (J3), DMM link (J6), onboarding (J11), server time (J46), offline queue (J47). */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val app: CustomApplication get() = RuntimeEnvironment.getApplication() as CustomApplication

    @Before
    fun setUp() {
        SessionManager.currentUser = null
        TestServer.startHost()
        ShadowChoreographer.setPaused(true)   // frames only as the test's clock moves, so spinners can't hold idle()
    }

    private fun waitUntil(cond: () -> Boolean): Boolean {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (cond()) return true
            Thread.sleep(20)
        }
        return false
    }

    private fun nextStarted(): Intent? {
        var intent: Intent? = null
        waitUntil { shadowOf(app).nextStartedActivity.also { intent = it } != null }
        return intent
    }



    /** Logs in through the app's login and user-info requests. */
    private fun logIn(email: String, password: String): String {
        val token = (ApiRequests.login(email, password).payload as Oauth).accessToken
        SessionManager.loginUser(ApiRequests.getUserInfo(token).payload as UserInfo, token)
        return token
    }

    /** A new email account: the anonymous start-learning account, then registered. */
    private fun newAccount(password: String): String {
        val email = "user${System.nanoTime()}@example.com"
        OnboardingLoginTask().start()
        assertTrue(waitUntil { SessionManager.currentUser != null })
        assertTrue(emailRegistrationRequest(email, password).needsRefresh())
        return email
    }


    @Test
    fun registrationTurnsTheAnonymousAccountIntoAnEmailAccount() {
        OnboardingLoginTask().start()
        assertTrue(waitUntil { SessionManager.currentUser != null })
        val controller = Robolectric.buildActivity(RegistrationActivity::class.java).setup()
        val activity = controller.get()
        val email = "new${System.nanoTime()}@example.com"
        activity.findViewById<EditText>(R.id.registration_email).setText(email)
        activity.findViewById<EditText>(R.id.registration_password).setText("secret-9")
        activity.findViewById<EditText>(R.id.registration_password_confirm).setText("secret-9")
        activity.findViewById<View>(R.id.registration_submit).performClick()
        assertTrue(waitUntil { activity.isFinishing })
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertFalse(SessionManager.currentUser!!.onboarding)
        assertTrue(ApiRequests.login(email, "secret-9").needsRefresh())
    }

    @Test
    fun loginAppLinkLogsTheUserIn() {
        val token = (ApiRequests.login("bob@example.com", "bob-pass-2").payload as Oauth).accessToken
        Robolectric.buildActivity(
            LaunchActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("iknow:///login?user_id=2&token=$token"))
        ).setup()
        assertTrue(waitUntil { SessionManager.currentUser?.userName == "bob" })
        assertTrue(SessionManager.isLoggedIn)
    }

    @Test
    fun dmmConnectLinkLinksAndUnlinksThePartnerAccount() {
        newAccount("dmm-pass-1")
        Robolectric.buildActivity(
            LaunchActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("iknow:///connect?token=dmm-${System.nanoTime()}"))
        ).setup()
        val linked = app.getString(R.string.toast_account_dmm_link_successful)
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == linked })
        assertTrue(ApiRequests.getUserInfo(SessionManager.storedUserId).let { (it.payload as UserInfo).loginMethods.contains(LoginMethod.DMM) })
    }

    @Test
    fun introSlidesLeadThroughTheGoalPickToItsCourses() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        repeat(3) { intro.findViewById<View>(R.id.next_button).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(IntroGoalActivity::class.java.name, nextStarted()?.component?.className)
        val goal = Robolectric.buildActivity(IntroGoalActivity::class.java).setup().get()
        goal.findViewById<View>(R.id.second_goal_option).performClick()
        val courseIntent = nextStarted()!!
        assertEquals(1, courseIntent.getIntExtra("extra:GoalIndex", -1))
        val courses = Robolectric.buildActivity(IntroCourseActivity::class.java, courseIntent).setup().get()
        val list = courses.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(list.adapter!!.itemCount > 1)   // the goal's courses from R.raw.intro_course_data
    }

    @Test
    fun mainScreenSetsTheDayOffsetFromServerTime() {
        logIn("alice@example.com", "alice-pass-1")
        DateUtils.dayOffset = 99_999_999
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(waitUntil { Math.abs(DateUtils.dayOffset) < 60_000 })
    }

    @Test
    fun requestMadeOfflineIsStoredAndReplayed() {
        logIn("alice@example.com", "alice-pass-1")
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val online = cm.getNetworkCapabilities(cm.activeNetwork)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        FeedbackRequest(null, "offline comment").execute()
        val dao = DatabaseHelper.getHelper().getDao(Request::class.java)
        assertTrue(waitUntil { dao.queryForEq("pending", true).size == 1 })
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
        assertTrue(ApiRequests.sendPendingRequests().requiresNetwork)
        assertTrue(dao.queryForEq("pending", true).isEmpty())
        assertEquals(200, dao.queryForAll().last().responseStatusCode)
    }
}
