/*
 * Checks screens reached from the main activity, plus app-wide reporting calls, under Robolectric
 * against the local test host that setUp starts. The dialog tests show a dialog fragment by tag
 * and idle the main looper so that its AlertDialog exists. They then act on that dialog and read
 * the outcome from started intents or from the feedback the server recorded.
 */
package com.mivirio.iknow

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.mivirio.iknow.activity.MainActivity
import com.mivirio.iknow.analytics.AnalyticsLogger
import com.mivirio.iknow.analytics.LoginStatus
import com.mivirio.iknow.fragment.dialog.FeedbackDialogFragment
import com.mivirio.iknow.fragment.dialog.SupportHelpDialogFragment
import com.mivirio.iknow.model.DictionaryEntry
import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.Logger2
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

/** Support and help, dictionary feedback, analytics and crash reporting. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app: CustomApplication get() = RuntimeEnvironment.getApplication() as CustomApplication

    @Before
    fun setUp() {
        TestServer.startHost()
    }

    /**
     * Logs in before building MainActivity, so the main screen starts with a session.
     */
    private fun main(): MainActivity {
        TestServer.logIn()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }


    @Test
    fun supportDialogOpensTheHelpCenterAndTheMailChooser() {
        val activity = main()
        // Drains the intents started while the main screen launched, so the next read of
        // nextStartedActivity can only be one caused by the dialog row.
        while (shadowOf(app).nextStartedActivity != null) Unit
        // A new dialog is shown for each pick because choosing a row dismisses it, as the null
        // check after the first pick confirms.
        fun pick(row: Int): Intent {
            SupportHelpDialogFragment().show(activity.supportFragmentManager, "dialog:SupportHelpDialogFragment")
            shadowOf(Looper.getMainLooper()).idle()
            val list = ((activity.supportFragmentManager.findFragmentByTag("dialog:SupportHelpDialogFragment")
                as SupportHelpDialogFragment).dialog as AlertDialog).listView
            // The row view is built from the list's own adapter and clicked. Idling then lets the
            // click's work and the dismissal run before the started intent is read.
            list.adapter.getView(row, null, list).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(app).nextStartedActivity
        }
        // Row 0 opens the help center in a browser through ACTION_VIEW.
        val browser = pick(0)
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertTrue(browser.dataString!!.startsWith("https://helpcenter.example/hc/"))
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("dialog:SupportHelpDialogFragment"))

        // Row 1 wraps a mail intent in a chooser, so the mail intent itself sits in the chooser's
        // EXTRA_INTENT.
        val chooser = pick(1)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("contact@helpdesk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
    }


    @Test
    fun dictionaryFeedbackLandsOnTheServer() {
        val activity = main()
        // The entry's form and translation must come back unchanged in the server's feedback
        // record.
        val entry = DictionaryEntry().apply {
            entry = "走る"; lemma = "走る"; partOfSpeech = "verb"; translation = "to run"
        }
        FeedbackDialogFragment().apply {
            arguments = Bundle().apply { putParcelable("arg:DictionaryEntry", entry) }
        }.show(activity.supportFragmentManager, "dialog:Feedback")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (activity.supportFragmentManager.findFragmentByTag("dialog:Feedback") as FeedbackDialogFragment).dialog as AlertDialog
        // Depth-first search for the first EditText under a view. The dialog's input is found by
        // type, not by id.
        fun find(v: View): EditText? = v as? EditText
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(dialog.window!!.decorView)!!.setText("means to run fast")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Feedback is sent asynchronously. The server's stored records are maps holding the
        // comment, the entry's form and its translation.
        assertTrue(TestServer.waitUntil {
            TestServer.server.feedback().any { it["comment"] == "means to run fast" && it["form"] == "走る" && it["translation"] == "to run" }
        })
    }


    @Test
    fun analyticsAndCrashCallsReachFirebaseWithCollectionOff() {
        // Each reporting call must run without throwing; the only thing asserted afterwards is the
        // Crashlytics collection flag.
        AnalyticsLogger.logLogin(LoginStatus.LOGGED_IN)
        analytics.AnalyticsTracker.logStudyStarted(0, "Study All")
        Logger2.reportException(IllegalStateException("test"), "https://127.0.0.1/x", null, null, null)
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
    }
}
