package com.mivirio.iknow

import android.view.View
import android.widget.TextView
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.activity.StudyConfiguration
import com.mivirio.iknow.activity.StudyLauncher
import com.mivirio.iknow.view.screen.ItemStudyScreen
import com.mivirio.iknow.view.screen.StudyWelcomeScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer

/** Study sessions (issue 5): starting a session (J26) and the core session (J27). */
@RunWith(RobolectricTestRunner::class)
class StudyTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StudyActivity.reloadPending = false
        TestServer.startHost()
        ShadowChoreographer.setPaused(true)   // no frames while idling: the loading owl pulses forever
    }

    /** Alice opens course 101 and waits for its welcome screen to count the loaded items. */
    private fun openWelcome(): StudyActivity {
        TestServer.logIn()
        val intent = StudyLauncher.createIntent(app, intArrayOf(101), StudyConfiguration("ja"))
        val activity = Robolectric.buildActivity(StudyActivity::class.java, intent).setup().get()
        assertTrue(TestServer.waitUntil { activity.quizSession.newItems > 0 })
        return activity
    }

    @Test
    fun startingAStudyLoadsTheCourseItemsFromTheServer() {
        val activity = openWelcome()
        assertTrue(activity.currentScreenView is StudyWelcomeScreen)
        assertEquals("6", activity.findViewById<TextView>(R.id.new_items_count).text.toString())
        val start = activity.navigationBar.getButton(1)
        assertEquals(View.VISIBLE, start.visibility)
        assertEquals(app.getString(R.string.study_button_start), start.text.toString())
    }

    @Test
    fun startOpensTheFirstNewItemToStudy() {
        val activity = openWelcome()
        activity.navigationBar.getButton(1).performClick()   // Start
        assertTrue(TestServer.waitUntil { activity.currentScreenView is ItemStudyScreen })
        assertTrue((activity.currentScreenView as ItemStudyScreen).cueTextView.text.isNotEmpty())
        assertEquals(app.getString(R.string.study_button_next), activity.navigationBar.getButton(0).text.toString())
    }
}
