package com.mivirio.iknow.activity

import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.loader.app.LoaderManager
import base.BaseActivity
import com.mivirio.iknow.R
import com.mivirio.iknow.common.PermissionRequester
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.quiz.QuizSession
import com.mivirio.iknow.tasks.IKnowCoroutine
import com.mivirio.iknow.view.StudyNavigationBar
import com.mivirio.iknow.view.screen.AchievementEarnedScreen
import com.mivirio.iknow.view.screen.CourseCompletedScreen
import com.mivirio.iknow.view.screen.CourseLoaderScreenView
import com.mivirio.iknow.view.screen.CourseRecommendationScreen
import com.mivirio.iknow.view.screen.FinishedScreen
import com.mivirio.iknow.view.screen.IKnowSessionResultsScreenView
import com.mivirio.iknow.view.screen.IntroWeeklyReviewScreen
import com.mivirio.iknow.view.screen.ItemStudyScreen
import com.mivirio.iknow.view.screen.ListeningContentScreen
import com.mivirio.iknow.view.screen.ListeningSessionResultsScreen
import com.mivirio.iknow.view.screen.MultipleChoiceScreen
import com.mivirio.iknow.view.screen.MultipleChoiceSpellScreen
import com.mivirio.iknow.view.screen.PreviewItemsScreenView
import com.mivirio.iknow.view.screen.QuickReviewRecallScreen
import com.mivirio.iknow.view.screen.QuickReviewResultsScreen
import com.mivirio.iknow.view.screen.QuickReviewSelfCheckScreen
import com.mivirio.iknow.view.screen.RapidChoiceQuizScreen
import com.mivirio.iknow.view.screen.RapidChoiceScreen
import com.mivirio.iknow.view.screen.RecallScreen
import com.mivirio.iknow.view.screen.ScreenContainer
import com.mivirio.iknow.view.screen.SelfCheckScreen
import com.mivirio.iknow.view.screen.SentenceBuilderScreen
import com.mivirio.iknow.view.screen.SentenceTrainerRecallScreen
import com.mivirio.iknow.view.screen.SentenceTrainerResultScreen
import com.mivirio.iknow.view.screen.SentenceTrainerResultsScreen
import com.mivirio.iknow.view.screen.SentenceTrainerSpellScreen
import com.mivirio.iknow.view.screen.SentenceTrainerWelcomeScreen
import com.mivirio.iknow.view.screen.SpellWrongScreen
import com.mivirio.iknow.view.screen.StudyPremiumScreen
import com.mivirio.iknow.view.screen.StudyScreen
import com.mivirio.iknow.view.screen.StudySettingsScreen
import com.mivirio.iknow.view.screen.StudyWelcomeScreen
import de.greenrobot.event.EventBus
import kotlinx.serialization.json.Json

/**
 * Host of every study screen. Started with `extra:CourseIds` (int[]) and
 * `extra:StudyConfiguration` (JSON of [StudyConfiguration]); it loads the items with
 * [StudyLoaderCallbacks], runs the [QuizSession] of the study mode and shows the screen that the
 * session asks for through [LoadScreenEvent], under the [StudyNavigationBar].
 */
class StudyActivity : BaseActivity() {

    /** Loaded items changed, or the user left: the session's data is no longer valid. */
    class StudyDataEvent(val type: Type) {
        enum class Type { UPDATED, ERROR }
    }

    /** A button of the navigation bar was clicked. */
    class NavigationBarClickEvent(val type: StudyNavigationBar.StudyButtonType)

    /** The session asks for [screenType]. */
    class LoadScreenEvent(val screenType: ScreenType)

    /** Closes the study. */
    class FinishStudyActivityEvent

    /** [screenType] failed; a recurring error is reported to the user before the retry. */
    class ScreenErrorEvent(val screenType: ScreenType, val isRecurringError: Boolean)

    var courseIds: IntArray = DEFAULT_COURSE_IDS

    /** The configuration the study was started with. */
    var studyData: StudyConfiguration = StudyConfiguration()

    val studyMode: StudyMode
        get() = studyData.mode ?: StudyMode.IKNOW

    /** The content language studied, or null for the languages of the courses. */
    val language: String?
        get() = studyData.language

    lateinit var quizSession: QuizSession

    lateinit var navigationBar: StudyNavigationBar
    private lateinit var screenContainer: ViewGroup
    private lateinit var loadingView: View

    /** Asks for the notification permission of the listening mode; [StudyCallback] gets the result. */
    lateinit var permissionObserver: PermissionRequester

    /** Shown screens, the current one last. */
    private val screens = ArrayList<StudyScreen>()

    val currentScreenView: StudyScreen
        get() = screens.last()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        courseIds = intent.getIntArrayExtra("extra:CourseIds") ?: DEFAULT_COURSE_IDS
        studyData = intent.getStringExtra("extra:StudyConfiguration")
            ?.let { Json.decodeFromString(StudyConfiguration.serializer(), it) }
            ?: StudyConfiguration()
        setContentView(R.layout.activity_study)
        screenContainer = requireViewById<ViewGroup>(R.id.study_screen_container)
        navigationBar = requireViewById<StudyNavigationBar>(R.id.study_navigation_bar)
        loadingView = requireViewById<View>(R.id.study_loading)
        quizSession = StudyProvider(this, 1)() as QuizSession
        permissionObserver = PermissionRequester(activityResultRegistry, StudyCallback(this, 0))
        lifecycle.addObserver(permissionObserver)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                StudyCallback(this@StudyActivity, 1)(this)
            }
        })
        showScreen(welcomeScreenType(studyMode))
    }

    override fun onStart() {
        super.onStart()
        screens.lastOrNull()?.let {
            it.onStart()
            subscribe(it)
        }
    }

    override fun onResume() {
        super.onResume()
        screens.lastOrNull()?.onResume()
    }

    override fun onPause() {
        screens.lastOrNull()?.onPause()
        super.onPause()
    }

    override fun onStop() {
        screens.lastOrNull()?.let {
            it.onStop()
            unsubscribe(it)
        }
        super.onStop()
    }

    /** A started screen hears the session's events through its onEvent methods. */
    private fun subscribe(screen: StudyScreen) {
        val bus = EventBus.getDefault()
        if (!bus.isRegistered(screen) && screen.javaClass.methods.any { it.name.startsWith("onEvent") }) {
            bus.register(screen)
        }
    }

    private fun unsubscribe(screen: StudyScreen) {
        val bus = EventBus.getDefault()
        if (bus.isRegistered(screen)) {
            bus.unregister(screen)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        screens.lastOrNull()?.onSaveInstanceState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        screens.lastOrNull()?.onCreateOptionsMenu(menu, menuInflater)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (screens.lastOrNull()?.onOptionsItemSelected(item) == true) {
            return true
        }
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** Creates the screen of [type]. */
    private fun createScreen(type: ScreenType): StudyScreen = when (type) {
        ScreenType.Premium -> StudyPremiumScreen(this)
        ScreenType.IKnowWelcome -> StudyWelcomeScreen(this)
        ScreenType.IKnowStudyItem -> ItemStudyScreen(this)
        ScreenType.IKnowIntroWeeklyReview -> IntroWeeklyReviewScreen(this)
        ScreenType.IKnowMultipleChoice -> MultipleChoiceScreen(this)
        ScreenType.IKnowRecall -> RecallScreen(this)
        ScreenType.IKnowSpell -> MultipleChoiceSpellScreen(this)
        ScreenType.IKnowSessionResults -> IKnowSessionResultsScreenView(this)
        ScreenType.AchievementEarned -> AchievementEarnedScreen(this)
        ScreenType.IKnowCorrect -> ScreenContainer(this)
        ScreenType.IKnowSpellWrong -> SpellWrongScreen(this)
        ScreenType.ListeningWelcome -> StudySettingsScreen(this)
        ScreenType.ListeningContent -> ListeningContentScreen(this)
        ScreenType.ListeningSessionResults -> ListeningSessionResultsScreen(this)
        ScreenType.QuickReviewRapidChoiceWelcome -> RapidChoiceScreen(this)
        ScreenType.QuickReviewRapidChoice -> RapidChoiceQuizScreen(this)
        ScreenType.QuickReviewSelfCheckWelcome -> SelfCheckScreen(this)
        ScreenType.QuickReviewSelfCheckRecall -> QuickReviewRecallScreen(this)
        ScreenType.QuickReviewSelfCheckConfirmation -> QuickReviewSelfCheckScreen(this)
        ScreenType.QuickReviewSessionResults -> QuickReviewResultsScreen(this)
        ScreenType.SentenceTrainerBuilder -> SentenceBuilderScreen(this)
        ScreenType.SentenceTrainerRecall -> SentenceTrainerRecallScreen(this)
        ScreenType.SentenceTrainerResult -> SentenceTrainerResultScreen(this)
        ScreenType.SentenceTrainerSpell -> SentenceTrainerSpellScreen(this)
        ScreenType.SentenceTrainerWelcome -> SentenceTrainerWelcomeScreen(this)
        ScreenType.SentenceTrainerSessionResults -> SentenceTrainerResultsScreen(this)
        ScreenType.PreviewItems -> PreviewItemsScreenView(this)
        ScreenType.CourseRecommendation -> CourseRecommendationScreen(this)
        is ScreenType.CourseLoader -> CourseLoaderScreenView(this, type.redirectsTo)
        ScreenType.CourseCompleted -> CourseCompletedScreen(this)
        ScreenType.Finished -> FinishedScreen(this)
        else -> throw IllegalArgumentException("No study screen for $type")
    }

    /** Replaces every shown screen with the screen of [type]; a recall's question stays in view above the quiz it opens. */
    fun showScreen(type: ScreenType) {
        if (screens.lastOrNull() is RecallScreen && (type == ScreenType.IKnowMultipleChoice || type == ScreenType.IKnowSpell)) {
            pushScreen(type)
            screens[screens.size - 2].screenView?.visibility = View.VISIBLE
            return
        }
        while (screens.isNotEmpty()) {
            removeScreen(screens.removeAt(screens.size - 1), false)
        }
        addScreen(createScreen(type))
    }

    /** Shows the screen of [type] above the current one; [goBack] returns to it. */
    fun pushScreen(type: ScreenType) {
        screens.lastOrNull()?.let { removeScreen(it, true) }
        addScreen(createScreen(type))
    }

    /** Closes the current screen and shows the one under it, or leaves the study. */
    fun goBack() {
        if (screens.size <= 1) {
            finishStudy()
            return
        }
        removeScreen(screens.removeAt(screens.size - 1), false)
        val previous = screens.last()
        previous.screenView?.visibility = View.VISIBLE
        if (isStarted()) {
            previous.onStart()
            subscribe(previous)
            previous.onResume()
        }
        updateScreen()
    }

    private fun isStarted() = lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)

    private fun addScreen(screen: StudyScreen) {
        screens.add(screen)
        screen.inflateScreenView(layoutInflater, screenContainer, null)
        if (isStarted()) {
            screen.onStart()
            subscribe(screen)
            screen.onResume()
        }
        updateScreen()
    }

    /** Stops [screen]; its view is kept (hidden) while it stays in the stack. */
    private fun removeScreen(screen: StudyScreen, keep: Boolean) {
        if (isStarted()) {
            screen.onPause()
            screen.onStop()
            unsubscribe(screen)
        }
        if (keep) {
            screen.screenView?.visibility = View.GONE
        } else {
            screen.screenView?.let { screenContainer.removeView(it) }
        }
    }

    /** Applies the current screen's title, buttons, timer and menu. */
    fun updateScreen() {
        val screen = screens.lastOrNull() ?: return
        val titleResId = screen.titleResId
        supportActionBar?.title = if (titleResId != null && titleResId != 0) {
            getString(titleResId)
        } else {
            studyMode.getLocalizedName()
        }
        navigationBar.setButtons(screen.buttonConfig)
        navigationBar.setTimerVisible(screen.shouldShowTimer)
        invalidateOptionsMenu()
    }

    /** Loads the study items of [courseIds] again; the welcome screens wait for the result. */
    fun reloadStudy() {
        val args = Bundle()
        args.putIntArray("arg:CourseIds", courseIds)
        args.putBoolean("arg:UseOfflineData", false)
        LoaderManager.getInstance(this).restartLoader(LOADER_STUDY_ITEMS, args, StudyLoaderCallbacks(this, this))
    }

    /**
     * Starts the loaded session: its sounds are downloaded first when online, then it asks for
     * its first screen.
     */
    fun startStudy() {
        quizSession.saveSession()
    }

    /** Leaves the study for the home screen, which reloads its data. */
    fun returnHome() {
        needsRefresh = true
        finishStudy()
    }

    /** Starts the study again with [mode] in [language]. */
    fun switchStudyMode(mode: StudyMode, language: String?) {
        startSession(mode, language, courseIds)
    }

    /** Opens a new study of [courseIds] with [mode] in [language] in place of this one; a trial with no session left gets the premium offer. */
    fun startSession(mode: StudyMode, language: String?, courseIds: IntArray = this.courseIds) {
        if (SessionManager.isTrial && SessionManager.sessionsRemaining <= 0) {
            showScreen(ScreenType.Premium)
            return
        }
        StudyLauncher.start(this, courseIds, studyData.copy(mode = mode, language = language))
        finish()
    }

    /**
     * Shows the loaded session: a course loader over a screen gives way to that screen, and the
     * current screen's buttons follow the loaded items.
     */
    fun refreshSession() {
        if (screens.size > 1 && screens.last() is CourseLoaderScreenView) {
            goBack()
        } else {
            updateScreen()
        }
    }

    /** Starts the current study again from its welcome screen. */
    fun restartActiveSession() {
        startSession(studyMode, language, courseIds)
    }

    fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    fun closeLoading() {
        loadingView.visibility = View.GONE
    }

    /** Leaves the study. */
    fun exitStudy() {
        finishStudy()
    }

    fun finishStudy() {
        SoundEffectManager.stopAllSounds()
        AudioManager2.stopPlayback()
        finish()
    }

    /** The session's sounds are downloaded: the session starts. */
    fun onEventMainThread(event: IKnowCoroutine.TaskFinishedEvent) {
        if (event.taskId == TASK_SESSION_ASSETS) {
            StudyProvider(this, 0)()
        }
    }

    fun onEventMainThread(event: LoadScreenEvent) {
        showScreen(event.screenType)
    }

    fun onEventMainThread(event: NavigationBarClickEvent) {
        val screen = screens.lastOrNull()
        screen?.handleButtonClick(event.type)
        // The premium offer leaves NEXT to its host: the next session of the same kind, as the review list starts it.
        if (screen is StudyPremiumScreen && event.type == StudyNavigationBar.StudyButtonType.NEXT) {
            startSession(quizSession.applicationType, quizSession.domain)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun onEventMainThread(event: FinishStudyActivityEvent) {
        finishStudy()
    }

    fun onEventMainThread(event: ScreenErrorEvent) {
        if (event.isRecurringError) {
            showAlertDialog(R.string.study_error_title, R.string.study_error_message)
        }
        showScreen(event.screenType)
    }

    fun onEventMainThread(event: BaseDialogFragment.DialogClickEvent) {
        if (event.name == "dialog:QuitStudySession" && event.which == DialogInterface.BUTTON_POSITIVE) {
            isQuitting = true
            quizSession.logSessionEvent(true, true)
            exitStudy()
        }
    }

    companion object {
        private const val LOADER_STUDY_ITEMS = 0   // the results screens keep id 1 for their list

        /** Task code of the session's asset download. */
        private const val TASK_SESSION_ASSETS = 45

        @JvmField
        val DEFAULT_COURSE_IDS = IntArray(0)

        /** The home screen must reload its data (set after a study or course change). */
        @JvmField
        var needsRefresh = false

        /** The next study loads its items again. */
        @JvmField
        var reloadPending = false

        /** The welcome screens reload their items even when some are loaded. */
        @JvmField
        var forceReload = false

        /** The user is leaving the session. */
        @JvmField
        var isQuitting = false

        /** Study or quiz settings changed, so the loaded items may no longer fit. */
        @JvmField
        var settingsChanged = false

        @JvmField
        var quizSettingsChanged = false

        @JvmField
        var studyItemsChanged = false

        /** A dialog of the current screen is showing. */
        @JvmField
        var dialogShown = false

        /** A screen transition is running. */
        @JvmField
        var transition = false

        /** The first screen of a study of [mode]. */
        fun welcomeScreenType(mode: StudyMode): ScreenType = when (mode) {
            StudyMode.IKNOW -> ScreenType.IKnowWelcome
            StudyMode.RAPID_CHOICE -> ScreenType.QuickReviewRapidChoiceWelcome
            StudyMode.SELF_ASSESSMENT -> ScreenType.QuickReviewSelfCheckWelcome
            StudyMode.SENTENCE_TRAINER, StudyMode.DICTATION -> ScreenType.SentenceTrainerWelcome
            StudyMode.LISTENING -> ScreenType.ListeningWelcome
        }

        /** Drops [activity]'s session for a new one of the same mode and courses. */
        @JvmStatic
        fun clearSession(activity: StudyActivity) {
            activity.quizSession = StudyProvider(activity, 1)() as QuizSession
        }
    }
}
