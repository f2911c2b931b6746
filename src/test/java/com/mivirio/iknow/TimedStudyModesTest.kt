package com.mivirio.iknow

import android.view.View
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.activity.StudyConfiguration
import com.mivirio.iknow.activity.StudyLauncher
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.view.screen.QuickReviewResultsScreen
import com.mivirio.iknow.view.screen.RapidChoiceQuizScreen
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Rapid Choice (J28), in its own JVM: the timer of its questions reaches no other study. */
@RunWith(RobolectricTestRunner::class)
class TimedStudyModesTest {
    @Before
    fun setUp() {
        TestServer.startStudyHost()
    }

    @Test
    fun rapidChoiceRunsFromTheWelcomeThroughTheTimedPairsToItsResults() {
        val intent = StudyLauncher.createIntent(
            RuntimeEnvironment.getApplication(), intArrayOf(101), StudyConfiguration("ja", StudyMode.RAPID_CHOICE)
        )
        val activity = Robolectric.buildActivity(StudyActivity::class.java, intent).setup().get()
        TestServer.waitUntil(150) { activity.quizSession.itemsById.isNotEmpty() }
        activity.navigationBar.getButton(1).performClick()   // Start
        TestServer.waitUntil(100) { activity.currentScreenView is RapidChoiceQuizScreen }
        val correctIndex = RapidChoiceQuizScreen::class.java.getDeclaredField("correctIndex").apply { isAccessible = true }
        repeat(30) {   // the right answer of each pair (its place is drawn at random), until the session ends
            val quiz = activity.currentScreenView as? RapidChoiceQuizScreen ?: return@repeat
            val right = if (correctIndex.getInt(quiz) == 0) R.id.answer_top else R.id.answer_bottom
            quiz.screenView!!.findViewById<View>(right).performClick()
            TestServer.waitUntil(100) { activity.currentScreenView !== quiz || quiz.currentResult == null }
        }
        TestServer.waitUntil(400) { activity.currentScreenView is QuickReviewResultsScreen }
        assertTrue(activity.currentScreenView.javaClass.simpleName, activity.currentScreenView is QuickReviewResultsScreen)
    }
}
