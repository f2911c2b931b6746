package com.mivirio.iknow

import android.view.View
import android.widget.TextView
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.activity.StudyConfiguration
import com.mivirio.iknow.activity.StudyLauncher
import api.json.ApiRequests
import com.mivirio.iknow.model.CourseMemory
import com.mivirio.iknow.view.screen.IKnowSessionResultsScreenView
import com.mivirio.iknow.view.screen.ItemStudyScreen
import com.mivirio.iknow.view.screen.MultipleChoiceScreen
import com.mivirio.iknow.view.screen.StudyWelcomeScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Study sessions (issue 5): starting a session (J26), the core session (J27) and its end (J33). */
@RunWith(RobolectricTestRunner::class)
class StudyTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.startStudyHost()
    }

    /** Alice opens course 101 and waits for its welcome screen to count the loaded items. */
    private fun openWelcome(): StudyActivity {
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

    @Test
    fun aSessionAnsweredWrongThenRightReachesItsResultsAndUploadsThem() {
        val activity = openWelcome()
        val studiedBefore = (ApiRequests.getCourseMemory(101).payload as CourseMemory).itemsGoalMemory.studiedItemsCount
        val bar = activity.navigationBar
        val choices = intArrayOf(R.id.screen_view_multiple_choice_button1, R.id.screen_view_multiple_choice_button2,
            R.id.screen_view_multiple_choice_button3, R.id.screen_view_multiple_choice_button4, R.id.screen_view_multiple_choice_button5)
        fun click(label: Int) = (0..4).map { bar.getButton(it) }
            .first { it.visibility == View.VISIBLE && it.text.toString() == app.getString(label) }.performClick()
        var wrongAnswers = 0
        bar.getButton(1).performClick()   // Start
        for (step in 0 until 200) {
            TestServer.waitUntil(30) { false }
            val screen = activity.currentScreenView
            if (screen is IKnowSessionResultsScreenView) break
            when {
                screen is MultipleChoiceScreen && bar.getButton(0).text.toString() == app.getString(R.string.study_button_five) -> {
                    // the first quiz is answered wrong (its correct answer is then reviewed), the others right
                    val right = MultipleChoiceScreen::class.java.getDeclaredField("correctIndex")
                        .apply { isAccessible = true }.getInt(screen)
                    val pick = if (wrongAnswers++ == 0) (right + 1) % 5 else right
                    screen.screenView!!.findViewById<View>(choices[pick]).performClick()
                }
                screen is MultipleChoiceScreen -> click(R.string.study_button_review)
                screen is ItemStudyScreen -> click(R.string.study_button_next)
                bar.getButton(1).text.toString() == app.getString(R.string.study_button_yes) -> click(R.string.study_button_yes)
                bar.getButton(1).visibility == View.VISIBLE -> bar.getButton(1).performClick()   // the correct screen's Next
            }
        }
        assertTrue(TestServer.waitUntil { activity.currentScreenView is IKnowSessionResultsScreenView })
        val studiedAfter = (ApiRequests.getCourseMemory(101).payload as CourseMemory).itemsGoalMemory.studiedItemsCount
        assertTrue("studied $studiedBefore -> $studiedAfter", studiedAfter > studiedBefore)
    }
}
