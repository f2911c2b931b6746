package com.mivirio.iknow

import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.activity.StudyConfiguration
import com.mivirio.iknow.activity.StudyLauncher
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.view.screen.QuickReviewResultsScreen
import com.mivirio.iknow.view.screen.RapidChoiceQuizScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** Rapid Choice, in its own JVM: the timer of its questions reaches no other study. */
@RunWith(RobolectricTestRunner::class)
class TimedStudyModesTest {
    private var controller: ActivityController<StudyActivity>? = null

    @Before
    fun setUp() {
        TestServer.startStudyHost()
    }

    /** The study stops, and with it the question timer, before the next test starts its own. */
    @After
    fun closeStudy() {
        controller?.pause()?.stop()?.destroy()
    }

    /** Opens a Rapid Choice study of course 101, starts it and waits for its first question. */
    private fun startRapidChoice(): StudyActivity {
        val intent = StudyLauncher.createIntent(
            RuntimeEnvironment.getApplication(), intArrayOf(101), StudyConfiguration("ja", StudyMode.RAPID_CHOICE)
        )
        val activity = Robolectric.buildActivity(StudyActivity::class.java, intent).setup().also { controller = it }.get()
        TestServer.waitUntil(150) { activity.quizSession.itemsById.isNotEmpty() }
        activity.navigationBar.getButton(1).performClick()   // Start
        TestServer.waitUntil(100) { activity.currentScreenView is RapidChoiceQuizScreen }
        return activity
    }

    @Test
    fun rapidChoiceRunsFromTheWelcomeThroughTheTimedPairsToItsResults() {
        val activity = startRapidChoice()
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

    @Test
    fun pauseHoldsTheQuestionTimerUntilTheDialogIsTapped() {
        val activity = startRapidChoice()
        val quiz = activity.currentScreenView as RapidChoiceQuizScreen
        TestServer.waitUntil(25) { false }   // half a second of the question's three
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_pause))
        TestServer.waitUntil(200) { quiz.currentResult != null }   // four seconds paused: no timeout
        assertNull(quiz.currentResult)
        val pause = activity.supportFragmentManager.findFragmentByTag("dialog:PausedDialogFragment") as DialogFragment
        pause.requireDialog().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        TestServer.waitUntil(5) { false }
        assertFalse(pause.isAdded)
        // The timer goes on from where it stopped: the rest of the three seconds runs out.
        assertTrue(TestServer.waitUntil(150) { quiz.currentResult != null })
        assertEquals(StudyItemResult.ResultType.TIMEOUT, quiz.currentResult!!.resultType)
    }
}
