package com.mivirio.iknow

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import adapter.SessionResultAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.mivirio.iknow.activity.MainActivity
import com.mivirio.iknow.activity.OnboardingLoginTask
import com.mivirio.iknow.activity.PurchasePlansActivity
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.activity.StudyConfiguration
import com.mivirio.iknow.activity.StudyLauncher
import api.json.ApiRequests
import com.mivirio.iknow.GlobalConstants.Content.ContentDomain
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.common.AchievementEarned
import com.mivirio.iknow.common.ParcelableCue
import com.mivirio.iknow.model.CourseMemory
import com.mivirio.iknow.model.ext.StudyItemResult
import android.os.Parcel
import com.mivirio.iknow.repositories.MemoriesRemoteDataSource
import com.mivirio.iknow.utils.DateUtils
import com.mivirio.iknow.view.KeyboardKey
import com.mivirio.iknow.view.StudyNavigationBar
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.DaoManager
import com.mivirio.iknow.helper.DatabaseHelper
import data.dao.CourseItemDao
import com.mivirio.iknow.view.VirtualKeyboard
import com.mivirio.iknow.view.screen.AchievementEarnedScreen
import com.mivirio.iknow.view.screen.CourseCompletedScreen
import com.mivirio.iknow.view.screen.CourseRecommendationScreen
import com.mivirio.iknow.view.screen.IKnowSessionResultsScreenView
import com.mivirio.iknow.view.screen.ItemStudyScreen
import com.mivirio.iknow.view.screen.MultipleChoiceScreen
import com.mivirio.iknow.view.screen.MultipleChoiceSpellScreen
import com.mivirio.iknow.view.screen.ScreenContainer
import com.mivirio.iknow.view.screen.SpellWrongScreen
import com.mivirio.iknow.view.screen.StudyPremiumScreen
import com.mivirio.iknow.view.screen.StudyScreen
import com.mivirio.iknow.view.screen.StudyWelcomeScreen
import kotlinx.coroutines.runBlocking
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

/** Study sessions: starting a session, the core session, its sounds and its end. */
@RunWith(RobolectricTestRunner::class)
class StudyTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val choices = intArrayOf(R.id.screen_view_multiple_choice_button1, R.id.screen_view_multiple_choice_button2,
        R.id.screen_view_multiple_choice_button3, R.id.screen_view_multiple_choice_button4, R.id.screen_view_multiple_choice_button5)

    @Before
    fun setUp() {
        OpenHelperManager.setHelper(null)   // each test's app opens its own database, as a fresh install does
        DatabaseHelper.getHelper().connectionSource.let { DaoManager.registerDao(it, CourseItemDao(it)) }   // with the application's item DAO, which stores the distractors
        TestServer.startStudyHost()
    }

    private val opened = ArrayList<ActivityController<StudyActivity>>()

    private fun open(course: Int, language: String = "ja"): StudyActivity = Robolectric.buildActivity(StudyActivity::class.java,
        StudyLauncher.createIntent(app, intArrayOf(course), StudyConfiguration(language))).setup().also { opened += it }.get()

    /** The user leaves [activity] for another study: it no longer hears the session's events. */
    private fun leave(activity: StudyActivity) {
        opened.first { it.get() === activity }.pause().stop()
    }

    /** The logged-in user opens [course] and waits for its welcome screen to count the loaded items. */
    private fun openWelcome(course: Int = 101, language: String = "ja"): StudyActivity {
        val activity = open(course, language)
        assertTrue(TestServer.waitUntil { activity.quizSession.let { it.newItems + it.readyItems + it.strongItems > 0 } })
        return activity
    }

    private fun studied(course: Int) = (ApiRequests.getCourseMemory(course).payload as CourseMemory).itemsGoalMemory.studiedItemsCount

    private fun StudyNavigationBar.click(label: Int) = (0..4).map { getButton(it) }
        .first { it.visibility == View.VISIBLE && it.text.toString() == app.getString(label) }.performClick()

    /** Taps the right choice of an open multiple-choice quiz, or a wrong one. */
    private fun choose(screen: MultipleChoiceScreen, right: Boolean) {
        val correct = MultipleChoiceScreen::class.java.getDeclaredField("correctIndex").apply { isAccessible = true }.getInt(screen)
        screen.screenView!!.findViewById<View>(choices[if (right) correct else (correct + 1) % 5]).performClick()
    }

    /** The texts a learner sees: shown, laid out, not blank. */
    private fun shownTexts(view: View): List<String> = when {
        !view.isShown || view.height == 0 -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> listOfNotNull((view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() })
    }

    /** A multiple-choice quiz shows its question above five different choices. */
    private fun assertReadable(activity: StudyActivity, screen: MultipleChoiceScreen) {
        val options = choices.flatMap { shownTexts(screen.screenView!!.findViewById(it)) }
        assertEquals(options.toString(), 5, options.toSet().size)
        val item = activity.quizSession.currentCourseItem
        assertTrue(shownTexts(activity.window.decorView).any { it in setOf(item.text, item.responseText, item.transliteration) - options })
    }

    /** Types [text] on the spelling screen's own keyboard: a touch down and up on each letter's key. */
    private fun type(keyboard: VirtualKeyboard, text: String) {
        val keys = keyboard.keys.filterIsInstance<KeyboardKey>()
        if (keys.all { it.bounds == null }) {   // the keys are placed when the keyboard is first drawn
            keyboard.draw(Canvas(Bitmap.createBitmap(keyboard.width, keyboard.height, Bitmap.Config.ARGB_8888)))
        }
        for (letter in text) {
            val bounds = keys.first { it.hint == letter.toString() }.bounds
            for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                keyboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bounds.exactCenterX(), bounds.exactCenterY(), 0))
            }
        }
    }

    /**
     * Goes on through the started session as a user does, answering each quiz right, until [done]
     * holds for the current screen; [answer] may answer a screen itself (it returns true then).
     */
    private fun play(activity: StudyActivity, done: (StudyScreen) -> Boolean = { it is IKnowSessionResultsScreenView },
                     answer: (StudyScreen) -> Boolean = { false }): StudyScreen {
        val bar = activity.navigationBar
        repeat(200) {
            TestServer.waitUntil(30) { false }
            val screen = activity.currentScreenView
            if (done(screen)) return screen
            if (answer(screen)) return@repeat
            when {
                screen is MultipleChoiceScreen && bar.getButton(0).text.toString() == app.getString(R.string.study_button_five) -> choose(screen, true)
                screen is MultipleChoiceScreen -> bar.click(R.string.study_button_review)
                screen is MultipleChoiceSpellScreen -> {
                    type(screen.virtualKeyboard, screen.spellField.spellText)
                    bar.click(R.string.study_button_enter)
                }
                screen is ItemStudyScreen -> bar.click(R.string.study_button_next)
                bar.getButton(1).text.toString() == app.getString(R.string.study_button_yes) -> bar.click(R.string.study_button_yes)
                bar.getButton(1).visibility == View.VISIBLE -> bar.getButton(1).performClick()   // Start, the correct screen's Next
            }
        }
        throw AssertionError("the session did not reach its end: ${activity.currentScreenView}")
    }

    @Test
    fun startingAStudyLoadsTheCourseItemsFromTheServer() {
        TestServer.logIn("bob@example.com", "bob-pass-2")
        val activity = openWelcome(102)
        assertTrue(activity.currentScreenView is StudyWelcomeScreen)
        assertEquals("6", activity.findViewById<TextView>(R.id.new_items_count).text.toString())
        val start = activity.navigationBar.getButton(1)
        assertEquals(View.VISIBLE, start.visibility)
        assertEquals(app.getString(R.string.study_button_start), start.text.toString())
    }

    @Test
    fun startOpensTheFirstNewItemToStudyAndPlaysItsSound() {
        TestServer.logIn("bob@example.com", "bob-pass-2")
        val activity = openWelcome(102)
        activity.navigationBar.getButton(1).performClick()   // Start
        assertTrue(TestServer.waitUntil { activity.currentScreenView is ItemStudyScreen })
        val item = activity.quizSession.currentCourseItem   // the learner sees the word, its reading and meaning
        assertTrue(TestServer.waitUntil { shownTexts(activity.window.decorView).containsAll(listOf(item.text, item.transliteration, item.responseText)) })
        assertEquals(app.getString(R.string.study_button_next), activity.navigationBar.getButton(0).text.toString())
        // the item's own sound plays through media3
        val sound = item.sound
        assertTrue(TestServer.waitUntil { AudioManager2.currentItem != null })
        assertEquals(sound, AudioManager2.currentItem)
    }

    @Test
    fun aSessionAnsweredWrongThenRightReachesItsResultsAndUploadsThem() {
        val effects = shadowOf(SoundEffectManager.getSoundPool()).apply { clearPlayed() }
        val activity = openWelcome()
        val studiedBefore = studied(101)
        var wrongAnswers = 0
        play(activity) { screen ->   // the first quiz is answered wrong (its correct answer is then reviewed)
            (screen is MultipleChoiceScreen && wrongAnswers == 0 && activity.navigationBar.getButton(0).text.toString() ==
                app.getString(R.string.study_button_five)).also { if (it) assertReadable(activity, screen as MultipleChoiceScreen) }
                .also { if (it) choose(screen as MultipleChoiceScreen, false).also { wrongAnswers++ } }
        }
        assertTrue(effects.wasResourcePlayed(R.raw.sound_incorrect))   // the answers' sound effects
        assertTrue(effects.wasResourcePlayed(R.raw.sound_correct))
        assertTrue(TestServer.waitUntil { studied(101) > studiedBefore })
    }

    @Test
    fun spellingTypedOnTheAppKeyboardIsGradedWrongThenRight() {
        // Alice's course 102 items are mastered (the course screen's request), so its session reviews them with spelling.
        assertTrue(ApiRequests.masterStudyItems(arrayOf(1201, 1202, 1203, 1204, 1205, 1206)).isSuccess)
        val effects = shadowOf(SoundEffectManager.getSoundPool()).apply { clearPlayed() }
        val activity = openWelcome(102)
        val bar = activity.navigationBar
        val spell = play(activity, { it is MultipleChoiceSpellScreen }) as MultipleChoiceSpellScreen
        assertEquals(View.VISIBLE, spell.virtualKeyboard.visibility)
        type(spell.virtualKeyboard, "ん".repeat(spell.spellField.spellText.length))   // no word of the course holds ん
        val least = spell.virtualKeyboard.keys.filterIsInstance<KeyboardKey>().minOf { minOf(it.bounds.width(), it.bounds.height()) }
        assertTrue("$least px", least >= 24 * app.resources.displayMetrics.density)   // each key large enough to read and aim at
        bar.click(R.string.study_button_enter)
        assertTrue(TestServer.waitUntil { activity.currentScreenView is SpellWrongScreen })
        assertTrue(effects.wasResourcePlayed(R.raw.sound_spell_incorrect))
        val graded = activity.quizSession.currentResult   // parcelled whole, as a saved study state holds it
        val parcel = Parcel.obtain().apply { writeParcelable(graded, 0); setDataPosition(0) }
        assertEquals(graded.contentId, parcel.readParcelable<StudyItemResult>(StudyItemResult::class.java.classLoader)!!.contentId)
        // A wrong spelling offers three buttons; the third one marks it correct (not "more").
        assertEquals(3, bar.slotMode)
        bar.getButton(2).performClick()
        assertTrue(TestServer.waitUntil { activity.currentScreenView is ScreenContainer })

        val next = play(activity, { it is MultipleChoiceSpellScreen && it !== spell }) as MultipleChoiceSpellScreen
        type(next.virtualKeyboard, next.spellField.spellText)
        bar.click(R.string.study_button_enter)
        assertTrue(TestServer.waitUntil { activity.currentScreenView is ScreenContainer })
        assertTrue(effects.wasResourcePlayed(R.raw.sound_spell_correct))
    }

    @Test
    fun deferringAWrongAnswerPostponesTheItemOnTheServer() {
        val activity = openWelcome(103)
        var deferred = 0
        play(activity) { screen ->
            val bar = activity.navigationBar
            when {
                deferred != 0 || screen !is MultipleChoiceScreen -> false
                bar.getButton(0).text.toString() == app.getString(R.string.study_button_five) -> true.also { choose(screen, false) }
                else -> {   // the wrong answer's DEFER, then its confirmation
                    assertEquals(3, bar.slotMode)
                    bar.getButton(0).performClick()
                    lateinit var dialog: AlertDialog
                    assertTrue(TestServer.waitUntil {
                        ((activity.supportFragmentManager.findFragmentByTag("dialog:deferItem") as DialogFragment?)?.dialog as AlertDialog?)
                            ?.also { dialog = it } != null
                    })
                    deferred = activity.quizSession.currentCourseItem.itemId
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                    true
                }
            }
        }
        val dayAhead = System.currentTimeMillis() + 12 * 3600_000L
        assertTrue(TestServer.waitUntil {
            val memory = runBlocking { MemoriesRemoteDataSource().contentMemory(deferred, ContentDomain.ITEMS) }.getOrNull()
            memory?.seeNextAt?.let { DateUtils.parseDateTime(it)?.time } ?: 0L > dayAhead
        })
    }

    private fun retryDialog(activity: StudyActivity) =
        (activity.supportFragmentManager.findFragmentByTag("dialog:RetryUploadDialogFragment") as DialogFragment?)?.dialog as AlertDialog?

    @Test
    fun offlineResultsAreQueuedAndSentWithTheNextStudy() {
        TestServer.server.setTrialSessions("bob@example.com", 5)
        TestServer.logIn("bob@example.com", "bob-pass-2")
        val sessionsBefore = SessionManager.currentUser!!.sessionsRemaining
        val studiedBefore = studied(101)
        val activity = openWelcome()
        activity.navigationBar.getButton(1).performClick()   // Start
        assertTrue(TestServer.waitUntil { activity.currentScreenView is ItemStudyScreen })
        val network = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        network.setDefaultNetworkActive(false)
        // Offline, the upload is kept for later and the finished screen offers a retry; the user leaves.
        play(activity, { retryDialog(activity) != null })
        assertEquals(sessionsBefore - 1, SessionManager.currentUser!!.sessionsRemaining)   // sessions remaining count down at once
        retryDialog(activity)!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        TestServer.waitUntil(10) { false }
        assertTrue(activity.isFinishing)

        network.setDefaultNetworkActive(true)
        assertEquals(studiedBefore, studied(101))
        open(101)   // the next study sends what waited
        assertTrue(TestServer.waitUntil { studied(101) > studiedBefore })
    }

    @Test
    fun premiumScreenOpensThePlansWhenTheTrialHasEnded() {
        TestServer.server.setTrialSessions("bob@example.com", 1)   // bob's last trial session
        TestServer.logIn("bob@example.com", "bob-pass-2")
        val activity = openWelcome(103, "en")   // the only English course: there is none to recommend after it
        play(activity)
        assertTrue(TestServer.waitUntil { SessionManager.currentUser!!.sessionsRemaining == 0 })
        activity.navigationBar.click(R.string.study_button_next)
        assertTrue(TestServer.waitUntil { activity.currentScreenView is StudyPremiumScreen })
        val bar = activity.navigationBar
        assertEquals(app.getString(R.string.study_button_finish), bar.getButton(0).text.toString())
        bar.click(R.string.study_button_premium)
        assertEquals(PurchasePlansActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(SessionManager.currentUser!!.sessionsRemaining > 0)
    }

    @Test
    fun nextOnThePremiumOfferStartsTheNextSessionWhileTrialSessionsRemain() {
        TestServer.server.setTrialSessions("bob@example.com", 3)
        TestServer.logIn("bob@example.com", "bob-pass-2")
        val activity = openWelcome(103, "en")
        play(activity)
        activity.navigationBar.click(R.string.study_button_next)
        assertTrue(TestServer.waitUntil { activity.currentScreenView is StudyPremiumScreen })
        activity.navigationBar.click(R.string.study_button_next)   // offered beside Premium while sessions remain
        TestServer.waitUntil(10) { false }
        assertEquals(StudyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    /** A new learner: the app's own start-learning account. */
    private fun newLearner() {
        SessionManager.currentUser = null
        OnboardingLoginTask().start()
        assertTrue(TestServer.waitUntil { SessionManager.currentUser != null })
    }

    /** A new learner answers every item of course 101 right, up to the results. */
    private fun learnTheWholeCourse(): Pair<StudyActivity, IKnowSessionResultsScreenView> {
        newLearner()
        val activity = openWelcome(101)
        return activity to play(activity) as IKnowSessionResultsScreenView
    }

    /**
     * Sessions of course 101, every answer right, until one ends on a screen for which [done] holds: the learned
     * items come back (none is due, so the strong ones are asked for) until they are at 100 %.
     */
    private fun studyCourseUntil(done: (StudyScreen) -> Boolean): StudyActivity {
        var activity: StudyActivity? = null
        repeat(4) {
            activity?.let { leave(it) }
            val next = openWelcome(101).also { activity = it }
            if (done(play(next, { it is IKnowSessionResultsScreenView || done(it) }))) return next
        }
        throw AssertionError("no session of course 101 ended on the screen asked for: ${activity?.currentScreenView}")
    }

    @Test
    fun learningEveryItemOfTheCourseRecommendsAnotherCourseOfTheLanguageAndATrialWithNoSessionLeftThePremiumOffer() {
        TestServer.server.setTrialSessions("bob@example.com", 1)   // bob's last trial session
        TestServer.logIn("bob@example.com", "bob-pass-2")
        val activity = openWelcome(101)
        play(activity)
        activity.navigationBar.click(R.string.study_button_next)
        assertTrue(TestServer.waitUntil { activity.currentScreenView is CourseRecommendationScreen })
        assertEquals("Japanese Starter: Food", activity.findViewById<TextView>(R.id.course_title_text).text.toString())
        activity.navigationBar.click(R.string.study_button_skip)
        assertTrue(TestServer.waitUntil { activity.currentScreenView is StudyPremiumScreen })
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun checkOnAResultItemMastersItOnTheServerAfterTheConfirmation() {
        val (activity, results) = learnTheWholeCourse()
        assertTrue(TestServer.waitUntil { results.recyclerView.findViewHolderForAdapterPosition(0) != null })
        val item = ((results.recyclerView.adapter as SessionResultAdapter).items[0] as ParcelableCue).cueLevel
        results.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.icon_check).performClick()
        lateinit var dialog: AlertDialog
        assertTrue(TestServer.waitUntil {
            ((activity.supportFragmentManager.findFragmentByTag("dialog:MasterItemDialogFragment") as DialogFragment?)?.dialog as AlertDialog?)
                ?.also { dialog = it } != null
        })
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(TestServer.waitUntil {
            runBlocking { MemoriesRemoteDataSource().contentMemory(item, ContentDomain.ITEMS) }.getOrNull()?.progress == 100
        })
    }

    @Test
    fun sessionThatCompletesTheFirstItemsShowsTheAchievementEarned() {
        newLearner()
        val activity = studyCourseUntil { it is AchievementEarnedScreen }
        assertEquals(AchievementEarned.AchievementType.WORDS_LEARNED, activity.quizSession.achievements.first().type)
        // Next shows once the badge has loaded (through the transcoding host's stand-in) and faded in.
        val screen = activity.currentScreenView as AchievementEarnedScreen
        assertTrue(TestServer.waitUntil { screen.confirmButtonType == StudyNavigationBar.StudyButtonType.PLAIN_NEXT })
        activity.navigationBar.click(R.string.study_button_next)
        assertTrue(TestServer.waitUntil { activity.currentScreenView is CourseCompletedScreen })   // its items were the whole course
    }

    @Test
    fun sessionThatCompletesTheCourseShowsTheCourseCompleted() {
        newLearner()
        // One item completed elsewhere first (the course screen's request), so the course's own six cross no achievement threshold.
        assertTrue(ApiRequests.masterStudyItems(arrayOf(1301)).isSuccess)
        val activity = studyCourseUntil { it is CourseCompletedScreen }
        assertEquals(listOf(101), activity.quizSession.completedCourseIds)   // the upload named it completed
        assertEquals("Japanese Starter: Animals", activity.findViewById<TextView>(R.id.course_title).text.toString())
    }

    private fun reviewPrompt(activity: StudyActivity) =
        (activity.supportFragmentManager.findFragmentByTag("dialog:AppReviewDialog") as DialogFragment?)?.dialog as AlertDialog?

    @Test
    fun appReviewPromptShowsOnceToAUserPastFiftyItemsStarted() {
        TestServer.logIn("carol@example.com", "carol-pass-3")   // not on trial, 60 items started on earlier days
        // The home screen's refresh loads the study statistics from the server.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestServer.waitUntil(150) { false }
        shadowOf(main).clickMenuItem(R.id.menu_refresh)
        assertTrue(TestServer.waitUntil { (SessionManager.studyResults?.itemStartedCount ?: 0) >= 50 })
        val activity = openWelcome(103, "en")   // the only English course: there is none to recommend after it
        play(activity)
        activity.navigationBar.click(R.string.study_button_next)
        assertTrue(TestServer.waitUntil { reviewPrompt(activity) != null })
        reviewPrompt(activity)!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()   // Later starts the next session
        TestServer.waitUntil(10) { false }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(StudyActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)

        val second = Robolectric.buildActivity(StudyActivity::class.java, next).setup().also { opened += it }.get()
        play(second)
        second.navigationBar.click(R.string.study_button_next)   // asked once only: the next session starts
        TestServer.waitUntil(10) { false }
        assertNull(reviewPrompt(second))
        assertEquals(StudyActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)
    }
}
