/*
 * Robolectric tests drive StudyActivity through the Self Check, Sentence Trainer and Listening
 * modes against the local study host, and drive the listening service directly. openStudy builds
 * each activity from a StudyLauncher intent, records its controller in opened and waits for the
 * session's items. press and act then trigger a click and poll until the current screen view
 * changes. closeStudies tears every recorded controller down after each test. Because the server
 * keeps course memories between tests, a test's assertions depend on what the earlier tests in
 * name order have uploaded.
 */
package com.mivirio.iknow

import android.Manifest
import android.app.Application
import android.app.Notification
import android.content.Intent
import android.view.ViewGroup
import android.content.DialogInterface
import android.view.DragEvent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import api.json.ApiRequests
import com.mivirio.iknow.model.CourseMemory
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.model.ext.StudyItemSentenceTrainerResult
import com.mivirio.iknow.quiz.QuizSequencer.Quiz
import org.robolectric.shadows.DragEventBuilder
import org.robolectric.shadows.ShadowWindowManagerGlobal
import java.util.Date
import com.mivirio.iknow.common.TextSegmenter
import com.mivirio.iknow.quiz.SentenceTrainerSessionManager
import com.mivirio.iknow.view.SentenceBuilderDistractorTextView
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.activity.StudyConfiguration
import com.mivirio.iknow.activity.StudyLauncher
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.tasks.SingleCourseDownloaderTask
import com.mivirio.iknow.service.ListeningService
import analytics.AnalyticsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import com.mivirio.iknow.view.screen.*

/**
 * The study modes: Self Check, Sentence Trainer, Listening; Rapid Choice is in TimedStudyModesTest.
 * The server keeps alice's memories across the tests: in name order, a skip and a drag come before the
 * sessions of the same course that study all of its content; the listening tests play last (a study
 * started in the same JVM after media3 has played for the listening service stays on its welcome screen).
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class StudyModesTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Runs before every test, so each test talks to the study host.
        TestServer.startStudyHost()
    }

    // Holds every activity a test opens, so that closeStudies can end each one; the listening test
    // removes the one it destroys itself.
    private val opened = ArrayList<ActivityController<StudyActivity>>()

    /** The next test's study hears no event of this one's. */
    @After
    fun closeStudies() = opened.forEach { it.pause().stop().destroy() }

    /** Opens a study of [course] in [mode] and waits until its welcome screen shows the loaded items. */
    private fun openStudy(mode: StudyMode, course: Int = 101, language: String = "ja"): ActivityController<StudyActivity> {
        val intent = StudyLauncher.createIntent(app, intArrayOf(course), StudyConfiguration(language, mode))
        val controller = Robolectric.buildActivity(StudyActivity::class.java, intent).setup().also { opened += it }
        // The result of the wait is ignored, so a course that loads no items fails later, on a
        // screen assertion, rather than here.
        TestServer.waitUntil(150) { controller.get().quizSession.itemsById.isNotEmpty() }
        return controller
    }

    /** Clicks the navigation bar's [slot] (1 is the confirm button) and waits until the screen changes. */
    private fun press(activity: StudyActivity, slot: Int) = act(activity) { activity.navigationBar.getButton(slot).performClick() }

    // With the default done, act returns only once a different screen view is showing. A done that
    // returns true lets act return while the same view stays, which is how a rejected answer is
    // waited on. In both cases a CourseLoaderScreenView never counts as the new screen.
    private fun act(activity: StudyActivity, done: () -> Boolean = { false }, action: () -> Unit): StudyScreen {
        val before = activity.currentScreenView
        action()
        // The identity check with !== counts only a new view instance as a change, not an updated
        // one.
        TestServer.waitUntil(100) { (activity.currentScreenView !== before || done()) && activity.currentScreenView !is CourseLoaderScreenView }
        return activity.currentScreenView
    }

    @Test
    fun selfCheckRunsFromRecallThroughTheSelfAssessmentToItsResults() {
        val activity = openStudy(StudyMode.SELF_ASSESSMENT).get()
        var screen = press(activity, 1)
        // Thirty rounds is a fixed bound. Any screen other than the recall or self-check screen is
        // left as it is, so the remaining rounds do nothing.
        repeat(30) {
            if (screen.javaClass.simpleName == "QuickReviewRecallScreen" || screen is QuickReviewSelfCheckScreen) screen = press(activity, 1)
        }
        // The result screen may appear only after the last press, so this waits for it before the
        // assertion.
        TestServer.waitUntil(400) { activity.currentScreenView is QuickReviewResultsScreen }
        // The failure message is the simple class name of the screen that is actually showing.
        assertTrue(activity.currentScreenView.javaClass.simpleName, activity.currentScreenView is QuickReviewResultsScreen)
    }

    @Test
    fun selfCheckRemovesASkippedItemFromItsSessionAndOnTheServer() {
        val activity = openStudy(StudyMode.SELF_ASSESSMENT).get()
        press(activity, 1)
        // Stores the item on screen, so the test can check afterwards that the removal moved the
        // session past it.
        val skipped = activity.quizSession.currentResult.contentId
        activity.navigationBar.getButton(2).performClick()   // remove
        // The condition never holds, so this call is a plain wait that lets the confirmation
        // dialog be shown.
        TestServer.waitUntil(10) { false }
        // The cast throws if no fragment has this tag, which fails the test before any click.
        val dialog = activity.supportFragmentManager.findFragmentByTag("dialog:RemoveCurrentStudyItemDialogFragment") as DialogFragment
        act(activity) { (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        assertTrue(activity.currentScreenView.javaClass.simpleName, activity.currentScreenView is QuickReviewRecallScreen)
        assertTrue(activity.quizSession.currentResult.contentId != skipped)
        val memory = ApiRequests.getCourseMemory(101).payload as CourseMemory
        // Exactly one skip is expected for course 101, the one made by this test.
        assertEquals(1, memory.itemsGoalMemory.skippedItemsCount)
    }

    @Test
    fun sentenceTrainerRunsDictationAndBuildingToItsResults() {
        // "I eat an <b>apple</b>." reviewed yesterday, uploaded as a session does: the server hands it out for dictation.
        ApiRequests.sendStudyItemUpload("sentence_study", listOf(StudyItemSentenceTrainerResult().apply {
            contentId = 2301; courseId = 103; contentDomain = "sentences"; quizType = "SentenceStudyTranslationAssembly"
            // The review is dated 86,400,000 ms, that is 24 hours, before now.
            resultType = StudyItemResult.ResultType.CORRECT; occurredAt = Date(System.currentTimeMillis() - 86_400_000L)
        }))
        val activity = openStudy(StudyMode.SENTENCE_TRAINER, 103, "en").get()   // English sentences: several words to build
        // The cast gives the test access to currentQuiz and lastAnswerCorrect, which the loop
        // reads around each answer.
        val session = activity.quizSession as SentenceTrainerSessionManager
        var screen = press(activity, 1)
        // A set, so a quiz kind answered correctly more than once still counts once in the final
        // comparison.
        val answered = HashSet<Quiz>()
        var mistakes = 0
        repeat(40) {
            screen = when (screen) {
                is SentenceTrainerRecallScreen -> press(activity, 1)
                is SentenceTrainerSpellScreen -> {   // the dictation typed: the chunk around the bold word, or every word
                    val spell = screen as SentenceTrainerSpellScreen
                    val quiz = session.currentQuiz
                    val asked = spell.spellField.letters.joinToString("") { it.reading }
                    assertEquals(if (quiz == Quiz.DictationChunk) "eatanapple" else "Ieatanapple", asked)
                    // Only the first DictationFull attempt, made while mistakesMade is 0, is
                    // deliberately wrong. The retry then has one mistake, so this branch does not
                    // run again.
                    if (quiz == Quiz.DictationFull && spell.mistakesMade == 0) {   // a wrong attempt is counted, the quiz stays
                        spell.spellEditText.setText(asked.reversed())
                        // done returns true because a wrong spelling keeps the same screen view;
                        // waiting for a new view would never finish.
                        act(activity, { true }) { activity.navigationBar.getButton(1).performClick() }
                        assertEquals(1, spell.mistakesMade)
                        assertTrue(activity.currentScreenView === spell)
                        // Deletes once per typed character, clearing the reversed attempt before
                        // the right answer is typed.
                        asked.forEach { _ -> spell.spellField.deleteLast() }
                    }
                    spell.spellEditText.setText(asked)
                    // Stored so the following result screen can compare its attempt count with it.
                    mistakes = spell.mistakesMade
                    // quiz was read before the press because the press moves the session to its
                    // next quiz.
                    press(activity, 1).also { if (session.lastAnswerCorrect) answered += quiz }
                }
                is SentenceBuilderScreen -> {   // the words tapped in the sentence's order
                    val builder = screen as SentenceBuilderScreen
                    val pills = builder.screenView!!.findViewById<ViewGroup>(R.id.pills_words)
                    // Segments the transliteration, or the text when it is empty. For each word it
                    // clicks the first pill with that word that can still be selected, so a
                    // repeated word takes a second pill.
                    TextSegmenter.segmentText(builder.sentence.run { transliteration.ifEmpty { text } }).forEach { part ->
                        (0 until pills.childCount).map { pills.getChildAt(it) as SentenceBuilderDistractorTextView }
                            .firstOrNull { it.word == part.word && it.isSelectable() }?.performClick()
                    }
                    val quiz = session.currentQuiz
                    // Tapping in order makes no wrong attempt, so the builder's result expects
                    // zero.
                    mistakes = 0
                    press(activity, 1).also { if (session.lastAnswerCorrect) answered += quiz }
                }
                is SentenceTrainerResultScreen -> {   // the wrong attempts counted as attempts
                    // Checks that the result screen's attempt count equals the mistakes recorded
                    // on the spelling screen before it.
                    assertEquals(mistakes, (screen as SentenceTrainerResultScreen).attemptCount)
                    press(activity, 1)
                }
                else -> screen
            }
        }
        TestServer.waitUntil(400) { activity.currentScreenView is SentenceTrainerResultsScreen }
        assertTrue(activity.currentScreenView.javaClass.simpleName, activity.currentScreenView is SentenceTrainerResultsScreen)
        // All four quiz kinds must have been answered correctly at least once within the 40
        // rounds.
        assertEquals(setOf(Quiz.DictationChunk, Quiz.DictationFull, Quiz.BuilderListening, Quiz.BuilderReading), answered)
    }

    @Test
    fun sentenceBuilderTakesTheWordsDraggedOntoItsBlanks() {
        val activity = openStudy(StudyMode.SENTENCE_TRAINER, 103, "en").get()
        press(activity, 1)
        // The first press leaves the welcome screen, and the second press reaches the builder.
        val builder = press(activity, 1) as SentenceBuilderScreen   // a new sentence: reading, its first word given
        val view = builder.screenView!!
        val pills = view.findViewById<ViewGroup>(R.id.pills_words)
        val blanks = view.findViewById<ViewGroup>(R.id.pills_answer_sentence)
        val root = activity.window.decorView
        // Blank i receives word i. A word with no selectable pill, such as the given first word,
        // gets no drag.
        TextSegmenter.segmentText(builder.sentence.run { transliteration.ifEmpty { text } }).forEachIndexed { i, part ->
            val pill = (0 until pills.childCount).map { pills.getChildAt(it) as SentenceBuilderDistractorTextView }
                .firstOrNull { it.word == part.word && it.isSelectable() } ?: return@forEachIndexed
            assertTrue(pill.performLongClick())   // the drag starts with the word
            // The drag's clip data holds the word as the text of its first item.
            assertEquals(part.word, ShadowWindowManagerGlobal.getLastDragClipData()!!.getItemAt(0).text)
            val blank = blanks.getChildAt(i)
            // Takes the blank's position in window coordinates, so the drop lands on the blank's
            // centre as the decor view sees it.
            val at = IntArray(2).also { blank.getLocationInWindow(it) }
            fun drag(action: Int) = root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(pill)
                .setX(at[0] + blank.width / 2f).setY(at[1] + blank.height / 2f).build())
            // Dispatches the drag in three steps, started, drop and ended, all to the decor view,
            // which routes them to the blank under the point.
            drag(DragEvent.ACTION_DRAG_STARTED); drag(DragEvent.ACTION_DROP); drag(DragEvent.ACTION_DRAG_ENDED)
            // A pill that was dropped can no longer be selected; the word is the failure message.
            assertFalse(part.word, pill.isSelectable())
        }
        press(activity, 1)
        // Dragging every word into its blank makes the answer correct.
        assertTrue((activity.quizSession as SentenceTrainerSessionManager).lastAnswerCorrect)
    }

    @Test
    fun theListeningModeRunsFromItsWelcomeThroughItsSentencesToItsResults() {
        SingleCourseDownloaderTask(101).start()   // the course downloaded, as after studying it: its sentences are read locally
        // Sentence 2101 appearing locally marks the download as finished.
        assertTrue(TestServer.waitUntil { DatabaseQueries.getSentence(2101, 101) != null })
        // Granting POST_NOTIFICATIONS lets the Start click take the notification-allowed path.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val first = openStudy(StudyMode.LISTENING)
        first.get().navigationBar.getButton(1).performClick()   // start: its notification allowed, the session starts again
        TestServer.waitUntil(10) { false }
        // The new StudyActivity intent is read from the application's record of started
        // activities.
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(StudyActivity::class.java.name, restart.component!!.className)
        assertTrue(first.get().isFinishing)
        first.pause().stop().destroy().also { opened -= it }   // as the system ends a finished activity
        val activity = Robolectric.buildActivity(StudyActivity::class.java, restart).setup().also { opened += it }.get()
        // Waits for both the loaded items and the settings screen, because the restarted session
        // opens there.
        TestServer.waitUntil(150) { activity.quizSession.itemsById.isNotEmpty() && activity.currentScreenView is StudySettingsScreen }
        assertTrue(press(activity, 1) is ListeningContentScreen)   // start: the content screen starts the service, playing
        // Robolectric only records a started service, so the test builds and starts
        // ListeningService itself from the recorded intent.
        val intent = shadowOf(app).nextStartedService
        assertEquals(ListeningService::class.java.name, intent.component!!.className)
        val service = Robolectric.buildService(ListeningService::class.java, intent).create().startCommand(0, 1).get()
        TestServer.waitUntil(5) { false }
        assertTrue(service.isPlaying)
        // Sends action:ListeningSkip once for each sentence in the service's sequence, which runs
        // the sequence through to its end.
        repeat(service.sequence!!.sentences.size) { AnalyticsHelper.sendAction(app, "action:ListeningSkip"); TestServer.waitUntil(5) { false } }
        // Reaching the results screen shows that the activity followed the service's end of
        // session.
        assertTrue(TestServer.waitUntil(200) { activity.currentScreenView is ListeningSessionResultsScreen })
    }

    @Test
    fun theListeningServicePlaysPausesAndSkipsOnItsBroadcasts() {
        // Two sentences, 2101 and 2102, each with a sound under the test server's media path.
        val sentences = ArrayList((1..2).map { n ->
            Sentence().apply {
                sentenceId = 2100 + n; courseId = 101; text = "sentence $n"
                sound = TestServer.server.baseUrl() + "/media/sentence_${2100 + n}.wav"
            }
        })
        // With AutoPlay false the service does not play until the play action arrives, so
        // isPlaying starts out false.
        val intent = Intent(app, ListeningService::class.java)
            .putExtra("extra:PlayCount", 1).putExtra("extra:AutoPlay", false)
            .putParcelableArrayListExtra("extra:Sentences", sentences)
        val controller = Robolectric.buildService(ListeningService::class.java, intent).create().startCommand(0, 1)
        val service = controller.get()
        // The service posts a foreground notification, and its channel id is checked below.
        val notification: Notification = shadowOf(service).lastForegroundNotification
        assertEquals("channel:iKnowListening", notification.channelId)

        AnalyticsHelper.sendAction(app, "action:ListeningPlay"); TestServer.waitUntil(2) { false }
        assertTrue(service.isPlaying)
        // After this call the service is no longer playing.
        AnalyticsHelper.pause(app); TestServer.waitUntil(2) { false }
        assertFalse(service.isPlaying)
        AnalyticsHelper.sendAction(app, "action:ListeningSkip"); TestServer.waitUntil(2) { false }
        // One skip moves the sequence to index 1, the second of the two sentences.
        assertEquals(1, service.sequence!!.index)
        AnalyticsHelper.sendAction(app, "action:ListeningSkip"); TestServer.waitUntil(2) { false }   // past the last one: the session ends
        assertTrue(shadowOf(service).isStoppedBySelf)
        // Destroys the service so that nothing of it remains for the next test.
        controller.destroy()
    }
}
