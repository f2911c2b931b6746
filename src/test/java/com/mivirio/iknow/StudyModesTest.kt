package com.mivirio.iknow

import android.app.Application
import android.app.Notification
import android.content.Intent
import android.view.ViewGroup
import com.mivirio.iknow.common.TextSegmenter
import com.mivirio.iknow.quiz.SentenceTrainerSessionManager
import com.mivirio.iknow.view.SentenceBuilderDistractorTextView
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.activity.StudyConfiguration
import com.mivirio.iknow.activity.StudyLauncher
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.service.ListeningService
import analytics.AnalyticsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import com.mivirio.iknow.view.screen.*

/** The study modes: Self Check (J29), Sentence Trainer (J30), Listening (J31); Rapid Choice (J28) is in TimedStudyModesTest. */
@RunWith(RobolectricTestRunner::class)
class StudyModesTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.startStudyHost()
    }

    private val opened = ArrayList<ActivityController<StudyActivity>>()

    /** The next test's study hears no event of this one's. */
    @After
    fun closeStudies() = opened.forEach { it.pause().stop().destroy() }

    /** Opens a study of [course] in [mode] and waits until its welcome screen shows the loaded items. */
    private fun openStudy(mode: StudyMode, course: Int = 101, language: String = "ja"): ActivityController<StudyActivity> {
        val intent = StudyLauncher.createIntent(app, intArrayOf(course), StudyConfiguration(language, mode))
        val controller = Robolectric.buildActivity(StudyActivity::class.java, intent).setup().also { opened += it }
        TestServer.waitUntil(150) { controller.get().quizSession.itemsById.isNotEmpty() }
        return controller
    }

    /** Clicks the navigation bar's [slot] (1 is the confirm button) and waits until the screen changes. */
    private fun press(activity: StudyActivity, slot: Int) = act(activity) { activity.navigationBar.getButton(slot).performClick() }

    private fun act(activity: StudyActivity, done: () -> Boolean = { false }, action: () -> Unit): StudyScreen {
        val before = activity.currentScreenView
        action()
        TestServer.waitUntil(100) { (activity.currentScreenView !== before || done()) && activity.currentScreenView !is CourseLoaderScreenView }
        return activity.currentScreenView
    }

    @Test
    fun selfCheckRunsFromRecallThroughTheSelfAssessmentToItsResults() {
        val activity = openStudy(StudyMode.SELF_ASSESSMENT).get()
        var screen = press(activity, 1)
        repeat(30) {
            if (screen.javaClass.simpleName == "QuickReviewRecallScreen" || screen is QuickReviewSelfCheckScreen) screen = press(activity, 1)
        }
        TestServer.waitUntil(400) { activity.currentScreenView is QuickReviewResultsScreen }
        assertTrue(activity.currentScreenView.javaClass.simpleName, activity.currentScreenView is QuickReviewResultsScreen)
    }

    @Test
    fun sentenceTrainerRunsDictationAndBuildingToItsResults() {
        val activity = openStudy(StudyMode.SENTENCE_TRAINER, 103, "en").get()   // English sentences: several words to build
        var screen = press(activity, 1)
        var builtCorrectly = false
        repeat(40) {
            screen = when (screen) {
                is SentenceTrainerRecallScreen -> press(activity, 1)
                is SentenceTrainerSpellScreen -> press(activity, 1)   // three empty answers use up the attempts
                is SentenceBuilderScreen -> {   // the words tapped in the sentence's order
                    val builder = screen as SentenceBuilderScreen
                    val pills = builder.screenView!!.findViewById<ViewGroup>(R.id.pills_words)
                    TextSegmenter.segmentText(builder.sentence.run { transliteration.ifEmpty { text } }).forEach { part ->
                        (0 until pills.childCount).map { pills.getChildAt(it) as SentenceBuilderDistractorTextView }
                            .firstOrNull { it.word == part.word && it.isSelectable() }?.performClick()
                    }
                    press(activity, 1).also { builtCorrectly = (activity.quizSession as SentenceTrainerSessionManager).lastAnswerCorrect }
                }
                is SentenceTrainerResultScreen -> press(activity, 1)
                else -> screen
            }
        }
        TestServer.waitUntil(400) { activity.currentScreenView is SentenceTrainerResultsScreen }
        assertTrue(activity.currentScreenView.javaClass.simpleName, activity.currentScreenView is SentenceTrainerResultsScreen)
        assertTrue(builtCorrectly)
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

        AnalyticsHelper.sendAction(app, "action:ListeningPlay"); TestServer.waitUntil(2) { false }
        assertTrue(service.isPlaying)
        AnalyticsHelper.pause(app); TestServer.waitUntil(2) { false }
        assertFalse(service.isPlaying)
        AnalyticsHelper.sendAction(app, "action:ListeningSkip"); TestServer.waitUntil(2) { false }
        assertEquals(1, service.sequence!!.index)
        AnalyticsHelper.sendAction(app, "action:ListeningSkip"); TestServer.waitUntil(2) { false }   // past the last one: the session ends
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
