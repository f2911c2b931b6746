package com.mivirio.iknow

import android.app.Application
import android.app.Notification
import android.content.Intent
import android.os.Looper
import android.view.View
import api.json.ApiRequests
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.activity.StudyConfiguration
import com.mivirio.iknow.activity.StudyLauncher
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.model.UserInfo
import com.mivirio.iknow.model.ext.Oauth
import com.mivirio.iknow.service.ListeningService
import analytics.AnalyticsHelper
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
import org.robolectric.shadows.ShadowChoreographer

/** The study modes: Rapid Choice (J28), Self Check (J29), Sentence Trainer (J30), Listening (J31). */
@RunWith(RobolectricTestRunner::class)
class StudyModesTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        SessionManager.currentUser = null
        TestServer.startHost()
        ShadowChoreographer.setPaused(true)   // frames (the loading owl's endless pulse) only as the clock moves
        val oauth = ApiRequests.login("alice@example.com", "alice-pass-1").payload as Oauth
        SessionManager.loginUser(ApiRequests.getUserInfo(oauth.accessToken).payload as UserInfo, oauth.accessToken)
    }

    /** Lets background work (server calls, coroutines) finish while the main looper runs. */
    private fun settle(times: Int = 30) = repeat(times) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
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
}
