/*
 * Robolectric tests for the menus of a running study of course 101 in Japanese, against the study
 * test server that setUp starts. openStudy builds StudyActivity from StudyLauncher's intent and
 * waits until the quiz session has new items. The settings test opens the settings dialog, scrolls
 * to the keyboard row, and taps its "native" toggle. It then checks both the in-memory preference
 * and the stored one. The help test first starts studying an item and then expects its help dialog
 * to list two questions.
 */
package com.mivirio.iknow

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPreferences
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.activity.StudyConfiguration
import com.mivirio.iknow.activity.StudyLauncher
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.view.ToggleBarButton
import com.mivirio.iknow.view.adapters.PreferenceAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.mivirio.iknow.view.screen.ItemStudyScreen
import android.widget.ListView
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** In-session settings: the study settings and help menus of a running study. */
@RunWith(RobolectricTestRunner::class)
class InSessionTest {
    /**
     * Read on each use, so it returns the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.startStudyHost()
    }

    /**
     * Collects every ToggleBarButton in the tree, depth first and in child order.
     */
    private fun buttons(view: View): List<ToggleBarButton> = when (view) {
        is ToggleBarButton -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A study of course 101, its items loaded. */
    private fun openStudy(): StudyActivity {
        // The intent a study launch builds for course 101, set to the Japanese study
        // configuration.
        val intent = StudyLauncher.createIntent(app, intArrayOf(101), StudyConfiguration("ja"))
        val activity = Robolectric.buildActivity(StudyActivity::class.java, intent).setup().get()
        // Items load in the background; the tests need at least one new item to study.
        assertTrue(TestServer.waitUntil { activity.quizSession.newItems > 0 })
        return activity
    }

    @Test
    fun theStudySettingsMenuStoresAToggledSetting() {
        val activity = openStudy()
        // The starting value, so the later assertion shows that the toggle changed it.
        assertEquals("default", StudyPreference.keyboardType.value)

        // clickMenuItem is true when the activity handled the settings item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_settings))
        var dialog: DialogFragment? = null
        assertTrue(TestServer.waitUntil {
            // Looked up again on every pass, since the dialog fragment may not exist yet.
            dialog = activity.supportFragmentManager.findFragmentByTag("dialog:StudySettingsDialog") as DialogFragment?
            dialog?.dialog?.findViewById<RecyclerView>(R.id.recycler_view)?.let {   // scroll to the keyboard row
                // A RecyclerView binds only rows near the screen, so the code scrolls to the
                // keyboard preference's position to make its buttons exist.
                it.scrollToPosition((it.adapter as PreferenceAdapter).preferences.indexOf(StudyPreference.keyboardType))
            }
            // Keeps polling until the keyboard row's "native" button has been bound.
            dialog?.dialog?.window?.decorView?.let { buttons(it).any { b -> b.label == "native" } } == true
        })
        buttons(dialog!!.dialog!!.window!!.decorView).first { it.label == "native" }.performClick()

        assertEquals("native", StudyPreference.keyboardType.value)
        // The choice is also written to the app preferences, so it lasts beyond this session.
        assertEquals("native", AppPreferences.getString("preference_keyboard_type", "default", AppPreferences.PREFERENCES_NAME))
    }

    @Test
    fun theHelpMenuOfAnItemToStudyOpensItsQuestionsAndAnswers() {
        val activity = openStudy()
        activity.navigationBar.getButton(1).performClick()   // start: the first new item
        // The help content belongs to the item being studied, so the code waits for the item study
        // screen.
        assertTrue(TestServer.waitUntil { activity.currentScreenView is ItemStudyScreen })

        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_help))
        var help: DialogFragment? = null
        assertTrue(TestServer.waitUntil {
            help = activity.supportFragmentManager.findFragmentByTag("dialog:StudyHelpDialogFragment") as DialogFragment?
            help?.dialog?.isShowing == true
        })
        // The help list for this item has exactly two question-and-answer rows.
        assertEquals(2, help!!.dialog!!.findViewById<ListView>(R.id.qa_list).adapter.count)
    }
}
