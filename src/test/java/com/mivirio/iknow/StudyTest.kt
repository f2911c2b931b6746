package com.mivirio.iknow

import android.os.Looper
import android.view.View
import android.widget.TextView
import api.json.ApiRequests
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.activity.StudyConfiguration
import com.mivirio.iknow.activity.StudyLauncher
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.UserInfo
import com.mivirio.iknow.model.ext.Oauth
import com.mivirio.iknow.view.screen.StudyWelcomeScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** Study sessions (issue 5): starting a session (J26). */
@RunWith(RobolectricTestRunner::class)
class StudyTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        SessionManager.currentUser = null
        StudyActivity.reloadPending = false
        TestServer.startHost()
        ShadowChoreographer.setPaused(true)   // no frames while idling: the loading owl pulses forever
    }

    private fun login(email: String, password: String) {
        val token = (ApiRequests.login(email, password).payload as Oauth).accessToken
        SessionManager.loginUser(ApiRequests.getUserInfo(token).payload as UserInfo, token)
    }

    private fun idle(times: Int) = repeat(times) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    @Test
    fun startingAStudyLoadsTheCourseItemsFromTheServer() {
        login("alice@example.com", "alice-pass-1")
        val intent = StudyLauncher.createIntent(app, intArrayOf(101), StudyConfiguration("ja"))
        val activity = Robolectric.buildActivity(StudyActivity::class.java, intent).setup().get()
        idle(150)
        assertTrue(activity.currentScreenView is StudyWelcomeScreen)
        assertEquals("6", activity.findViewById<TextView>(R.id.new_items_count).text.toString())
        val start = activity.navigationBar.getButton(1)
        assertEquals(View.VISIBLE, start.visibility)
        assertEquals(app.getString(R.string.study_button_start), start.text.toString())
    }
}
