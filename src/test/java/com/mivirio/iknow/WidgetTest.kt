/*
 * Robolectric tests of the Glance quiz widget: each places a widget under a new id, sends the
 * update broadcast, then watches both the widget's stored state and the texts of the views the
 * host renders. State is read from Glance's preferences store for that widget id and decoded by
 * UIStateCompanion. A tap walks up from the view showing a text to the nearest ancestor that has a
 * click listener. Every wait polls through TestServer.waitUntil and fails with the current state
 * and texts. Only the logged-out test skips the login and course setup.
 */
package com.mivirio.iknow

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import api.json.ApiRequests
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.Distractor
import com.mivirio.iknow.model.CourseMemory
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.quiz.QuizSequencer
import com.mivirio.iknow.tasks.BatchTaskRunner
import com.mivirio.iknow.widget.IknowWidgetReceiver
import com.mivirio.iknow.widget.model.ContentState
import com.mivirio.iknow.widget.model.Normal
import com.mivirio.iknow.widget.model.Quiz
import com.mivirio.iknow.widget.model.SessionFinished
import com.mivirio.iknow.widget.model.Start
import com.mivirio.iknow.widget.model.UIStateCompanion
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home-screen quiz widget, driven as its host does: update broadcast, then taps on its views. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = AppWidgetManager.getInstance(app)
    // Glance keeps its sessions and state stores per widget id for the whole JVM: each test places a new widget
    private val widgetId = ++lastWidgetId

    /**
     * JUnit builds a new instance for each test, and this counter is shared by all of them, so the
     * first test gets id 1, the next id 2, and so on.
     */
    companion object {
        private var lastWidgetId = 0
    }

    @Before
    fun setUp() {
        // No login here: loggedOutUserGetsTheErrorView relies on no user being logged in.
        TestServer.startHost()
    }

    /** Alice has studied her focused course's words and has it on the device, as after the home screen and a study session. */
    private fun aliceWithHerCourse() {
        TestServer.logIn()
        ApiRequests.getCourses(true)
        val quiz = QuizSequencer.Quiz.RapidChoicePair
        // Six correct rapid-choice results for items 1101 to 1106 of course 101; createWith takes
        // the quiz type, while quizType is set to the quiz's code.
        ApiRequests.sendStudyItemUpload("rapid_choice", (1101..1106).map { id ->
            StudyItemResult.createWith(quiz.quizType).apply {
                contentId = id; courseId = 101; contentDomain = "items"; quizType = quiz.code
                markAsShown(); resultType = StudyItemResult.ResultType.CORRECT
            }
        })
        // Downloads course 101 to the device after the upload, so the local copy includes these
        // results.
        BatchTaskRunner(101).execute()
    }

    /** The launcher places the widget and sends it APPWIDGET_UPDATE. */
    private fun addWidget() {
        val provider = ComponentName(app, IknowWidgetReceiver::class.java)
        // Binding the id under the receiver's provider lets getViewFor later return the view the
        // host shows for this widget.
        shadowOf(manager).addBoundWidget(widgetId, AppWidgetProviderInfo().apply { this.provider = provider; minWidth = 250; minHeight = 250 })
        // The broadcast names the receiver by component and carries only this test's widget id.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId)))
    }

    /**
     * The store read suspends, hence runBlocking; the GlanceId is looked up from the plain widget
     * id.
     */
    private fun state(): ContentState = UIStateCompanion.loadState(runBlocking {
        getAppWidgetState(app, PreferencesGlanceStateDefinition, GlanceAppWidgetManager(app).getGlanceIdBy(widgetId))
    }).widgetState

    /**
     * Pre-order: a group comes before its children; with no view yet the list is empty.
     */
    private fun views(v: View? = shadowOf(manager).getViewFor(widgetId)): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOfNotNull(v)

    private fun texts() = views().mapNotNull { (it as? TextView)?.text?.toString() }

    /** Waits while the session and its coroutines work, until [done] holds. */
    private fun waitFor(what: String, done: () -> Boolean) {
        // Up to 1500 rounds, each moving the looper clock 20 ms and sleeping 20 ms.
        if (!TestServer.waitUntil(1500, done)) fail("no $what; state ${state()}, views ${texts()}")
    }

    /** The widget's clickable frame around the view that shows [text]: the host sends its action on a tap. */
    private fun tappable(text: String): View? {
        var v: View? = views().firstOrNull { (it as? TextView)?.text?.toString() == text }
        // Null when no view shows exactly text or when no ancestor has a click listener.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        return v
    }

    private fun tap(text: String) {
        // Rendering is asynchronous, so the view is waited for and then looked up again, because
        // it may have been replaced.
        waitFor("tappable $text") { tappable(text) != null }
        tappable(text)!!.performClick()
    }

    @Test
    fun updateFromTheHostShowsTheStartViewWithTheFocusedLanguage() {
        aliceWithHerCourse()
        addWidget()
        // Both the stored state and the rendered text must be there before the check.
        waitFor("start view") { state() is Start && "Start" in texts() }
        assertEquals(setOf("ja"), (state() as Start).languages)
    }

    @Test
    fun loggedOutUserGetsTheErrorView() {
        addWidget()
        waitFor("logged-out error") { "Open the app and log in to study here" in texts() && "Refresh" in texts() }
    }

    private fun itemsProgress() = (ApiRequests.getCourseMemory(101).payload as CourseMemory).itemsGoalMemory.progress

    @Test
    fun startLoadsARapidChoiceQuizWhoseAnswersLeadToTheUploadedResults() {
        aliceWithHerCourse()
        // Read before the widget session, so the later comparison measures only the widget's
        // upload.
        val before = itemsProgress()
        addWidget()
        waitFor("start view") { state() is Start && "Start" in texts() }
        tap("Start")
        waitFor("quiz") { state() is Quiz }
        val quizzes = (state() as Quiz).quizState.quizzes
        // Six quizzes, one for each uploaded item.
        assertEquals(6, quizzes.size)
        quizzes.forEachIndexed { index, quiz ->
            waitFor("quiz $index") { (state() as? Quiz)?.quizState?.let { it.selectedIndex == index && it.displayType is Normal } == true && quiz.response in texts() }
            tap(quiz.response)
            // Display leaving Normal marks the answer as taken before the next question is
            // awaited.
            waitFor("answer $index") { (state() as? Quiz)?.quizState?.displayType !is Normal }
        }
        waitFor("session finished") { state() is SessionFinished }
        // The finished session's results reach the server and raise the items goal progress above
        // its earlier value.
        assertTrue(TestServer.waitUntil { itemsProgress() > before })
    }

    @Test
    fun wordsWithoutDistractorsAreAskedWithTheirAnswerAlone() {
        aliceWithHerCourse()
        // Removes every Distractor row from the local database; releaseHelper is paired with the
        // getHelper call before it.
        DatabaseHelper.getHelper().getDao<Dao<Distractor, *>, Distractor>(Distractor::class.java).deleteBuilder().delete()
        OpenHelperManager.releaseHelper()
        addWidget()
        // No wait for the start view here: tap itself waits until Start is rendered and tappable.
        tap("Start")
        waitFor("quiz") { state() is Quiz }
        (state() as Quiz).quizState.quizzes.forEach { assertEquals(setOf(it.response), it.answerOptions) }
    }
}
