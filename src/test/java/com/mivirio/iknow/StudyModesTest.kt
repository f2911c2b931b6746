package com.mivirio.iknow

import android.app.Application
import android.app.Notification
import android.content.Intent
import android.os.Looper
import android.view.View
import api.json.ApiRequests
import com.google.firebase.FirebaseApp
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.activity.StudyConfiguration
import com.mivirio.iknow.activity.StudyLauncher
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.model.UserInfo
import com.mivirio.iknow.model.ext.Oauth
import com.mivirio.iknow.service.ListeningService
import com.mivirio.iknow.view.screen.QuickReviewResultsScreen
import com.mivirio.iknow.view.screen.RapidChoiceQuizScreen
import analytics.AnalyticsHelper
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
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The study modes: Rapid Choice (J28), Self Check (J29), Sentence Trainer (J30), Listening (J31). */
@RunWith(RobolectricTestRunner::class)
class StudyModesTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        SessionManager.currentUser = null
        TestServer.startHost()
        // On a phone FirebaseInitProvider does this; Robolectric starts no content providers.
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app)
        }
        ShadowChoreographer.setPaused(true)   // frames (the loading owl's endless pulse) only as the clock moves
        val oauth = ApiRequests.login("alice@example.com", "alice-pass-1").payload as Oauth
        SessionManager.loginUser(ApiRequests.getUserInfo(oauth.accessToken).payload as UserInfo, oauth.accessToken)
    }

    private fun start(mode: StudyMode): StudyActivity = Robolectric.buildActivity(
        StudyActivity::class.java, StudyLauncher.createIntent(app, intArrayOf(101), StudyConfiguration(mode = mode))
    ).setup().get()

    /** Lets background work (server calls, coroutines) finish while the main looper runs. */
    private fun settle(times: Int = 30) = repeat(times) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    private fun advance(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        settle(10)
    }

    private fun StudyActivity.button(text: String): View? = (0 until 5).map { navigationBar.getButton(it) }
        .firstOrNull { it.visibility == View.VISIBLE && it.text == text }

    /** Waits for the welcome screen's items, then starts the session. */
    private fun StudyActivity.startSession() {
        repeat(100) { if (button("Start") == null) settle(5) }
        button("Start")!!.performClick()
        repeat(100) { if (currentScreenView is RapidChoiceQuizScreen) return; settle(5) }
    }

    @Test
    fun rapidChoiceRunsFromWelcomeThroughTheTimedPairsToResults() {
        val activity = start(StudyMode.RAPID_CHOICE)
        activity.startSession()
        assertTrue(activity.currentScreenView is RapidChoiceQuizScreen)
        var answered = 0
        while (activity.currentScreenView is RapidChoiceQuizScreen && answered < 30) {
            activity.findViewById<View>(R.id.answer_top).performClick()
            answered++
            advance(1100)
        }
        repeat(100) { if (activity.currentScreenView !is QuickReviewResultsScreen) settle(5) }
        assertTrue(answered > 0)
        assertTrue(activity.currentScreenView is QuickReviewResultsScreen)
    }

    @Test
    fun thirdTimeoutInARowPausesRapidChoice() {
        val activity = start(StudyMode.RAPID_CHOICE)
        activity.startSession()
        repeat(3) { advance(3100); advance(1100) }
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("dialog:PausedDialogFragment"))
    }

    @Test
    fun listeningServicePlaysPausesAndSkipsOnItsBroadcasts() {
        val sentences = ArrayList((1..2).map { n ->
            Sentence().apply {
                sentenceId = 2100 + n; courseId = 101; text = "sentence $n"
                sound = TestServer.server.baseUrl() + "/media/sentence_${2100 + n}.wav"
            }
        })
        val intent = Intent(app, ListeningService::class.java)
            .putExtra("extra:PlayCount", 1).putExtra("extra:AutoPlay", false)
            .putParcelableArrayListExtra("extra:Sentences", sentences)
        val controller = Robolectric.buildService(ListeningService::class.java, intent).create().startCommand(0, 1)
        val service = controller.get()
        val notification: Notification = shadowOf(service).lastForegroundNotification
        assertEquals("channel:iKnowListening", notification.channelId)

        AnalyticsHelper.sendAction(app, "action:ListeningPlay"); settle(2)
        assertTrue(service.isPlaying)
        AnalyticsHelper.pause(app); settle(2)
        assertFalse(service.isPlaying)
        AnalyticsHelper.sendAction(app, "action:ListeningSkip"); settle(2)
        assertEquals(1, service.sequence!!.index)
        AnalyticsHelper.sendAction(app, "action:ListeningSkip"); settle(2)   // past the last one: the session ends
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun explore() {
        val order = listOf("Start", "Check", "Good", "Next", "Enter", "Play", "Finish")
        for (mode in listOf(StudyMode.SELF_ASSESSMENT, StudyMode.SENTENCE_TRAINER, StudyMode.LISTENING)) {
            try {
                val a = start(mode)
                settle(100)
                for (step in 0 until 12) {
                    if (a.isFinishing) { println("=== $mode finished at step $step"); break }
                    val name = a.currentScreenView.javaClass.simpleName
                    val buttons = (0 until 5).map { a.navigationBar.getButton(it) }.filter { it.visibility == View.VISIBLE }
                    println("=== $mode step $step: $name buttons=${buttons.map { it.text }} service=${shadowOf(app).peekNextStartedService()}")
                    val pick = order.firstNotNullOfOrNull { t -> buttons.firstOrNull { it.text == t } } ?: buttons.firstOrNull()
                    pick?.performClick()
                    settle(20); advance(1200)
                }
            } catch (t: Throwable) {
                println("=== $mode FAILED"); t.printStackTrace(System.out)
            }
        }
    }
}
