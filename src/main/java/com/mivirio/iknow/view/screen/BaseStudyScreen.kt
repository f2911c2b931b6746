/*
 * Pre-study screen shared by the study modes: it labels an exit button after the activity's study
 * mode, switches between a loading view and a session stats panel, and picks the navigation bar's
 * confirm button. Views are bound in onViewCreated, so setSessionStatsLoading and the view fields
 * must not be used before it runs. onResume and the main-thread event handlers either reload the
 * study, start it directly, or hand off to the subclass's loadStudyData. The shared finished flag
 * is set before each reload and on load errors, and once set it makes confirmButtonType hide the
 * button.
 */
package com.mivirio.iknow.view.screen

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.fragment.dialog.StudyModeDialogFragment
import com.mivirio.iknow.fragment.dialog.StudyPreferencesDialog
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.view.LoadingOwlView
import com.mivirio.iknow.view.StudyNavigationBar
import app.prefs.AppPreferences
import util.StudyUtils

abstract class BaseStudyScreen(activity: StudyActivity) : StudyScreen(activity) {
    /**
     * Evaluated on the first read of quizName and cached after that. NONE mode does no locking, so
     * reads are expected from one thread, as the main-thread callbacks here are.
     */
    val titleLazy = lazy(LazyThreadSafetyMode.NONE) { getStudyTitle(activity) }
    /**
     * Bound to the main looper; setSessionStatsLoading drops every pending callback and message on
     * it.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Once true, confirmButtonType returns HIDDEN whatever the item count; nothing in this class
     * sets it back to false.
     */
    var finished = false

    lateinit var appSwitcher: ViewGroup
    lateinit var appSwitcherTitle: TextView
    lateinit var appSwitcherSummary: TextView
    lateinit var sessionStatsContainer: View
    lateinit var sessionStatsLoadingView: LoadingOwlView

    /**
     * With several courses the title is a fixed string; otherwise it is the first course id's
     * title, falling back to super.quizName when there is no id or the query gives null. It must
     * call super because this class's quizName reads titleLazy, which would re-enter this method.
     */
    fun getStudyTitle(activity: StudyActivity): String {
        return if (quiz.multipleCourses) {
            activity.getString(R.string.study_session_study_all)
        } else {
            val courseId = quiz.courseIds.firstOrNull()
            courseId?.let { DatabaseQueries.getCourseTitle(it) } ?: super.quizName
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appSwitcher = view.findViewById<ViewGroup>(R.id.app_switcher).apply {
            // Tapping the switcher leaves the study rather than starting it.
            setOnClickListener { studyActivity.finishStudy() }
        }
        appSwitcherTitle = appSwitcher.findViewById(R.id.app_switcher_title)
        appSwitcherSummary = appSwitcher.findViewById(R.id.app_switcher_summary)
        // SENTENCE_TRAINER and DICTATION share one title and description.
        when (studyActivity.studyMode) {
            StudyMode.IKNOW -> {
                appSwitcherTitle.setText(R.string.app_dialog_iknow_study_title)
                appSwitcherSummary.setText(R.string.app_dialog_iknow_study_description)
            }
            StudyMode.RAPID_CHOICE -> {
                appSwitcherTitle.setText(R.string.app_dialog_iknow_rapid_choice_title)
                appSwitcherSummary.setText(R.string.app_dialog_iknow_rapid_choice_description)
            }
            StudyMode.SELF_ASSESSMENT -> {
                appSwitcherTitle.setText(R.string.app_dialog_iknow_self_check_title)
                appSwitcherSummary.setText(R.string.app_dialog_iknow_self_check_description)
            }
            StudyMode.SENTENCE_TRAINER, StudyMode.DICTATION -> {
                appSwitcherTitle.setText(R.string.app_dialog_sentence_trainer_study_title)
                appSwitcherSummary.setText(R.string.app_dialog_sentence_trainer_study_description)
            }
            StudyMode.LISTENING -> {
                appSwitcherTitle.setText(R.string.app_dialog_sentence_trainer_listening_title)
                appSwitcherSummary.setText(R.string.app_dialog_sentence_trainer_listening_description)
            }
        }
        sessionStatsContainer = view.findViewById(R.id.session_stats_container)
        sessionStatsLoadingView = view.findViewById(R.id.session_stats_progress)
    }

    override fun onResume() {
        super.onResume()
        // Resuming keeps the current screen unless a reload is forced or the quiz has no items,
        // for example forceReload false with 12 items returns here.
        if (!StudyActivity.forceReload && quiz.itemsById.isNotEmpty()) {
            return
        }
        // Set before reloading so the confirm button hides while the study is rebuilt.
        finished = true
        studyActivity.reloadStudy()
    }

    override fun onPause() {
        super.onPause()
        SoundEffectManager.stopAllSounds()
    }

    override val quizName: String
        get() = titleLazy.value

    /**
     * Branch order matters: finished wins even when items exist. For example, finished false with
     * 5 items gives START, and with 0 items gives FINISH.
     */
    override val confirmButtonType: StudyNavigationBar.StudyButtonType
        get() = when {
            finished -> StudyNavigationBar.StudyButtonType.HIDDEN
            quiz.itemsById.size > 0 -> StudyNavigationBar.StudyButtonType.START
            else -> StudyNavigationBar.StudyButtonType.FINISH
        }

    override val isKeyboardEnabled: Boolean
        get() = false

    override val progressSteps: Int
        get() = 0

    override val titleResId: Int?
        get() = 0.takeIf { confirmButtonType === StudyNavigationBar.StudyButtonType.START }

    override fun handleBackPressed(): Boolean {
        // Returning false leaves back handling to the caller.
        return false
    }

    /**
     * START starts the study and then refreshes the screen, and FINISH ends it. Any other type
     * returns false so the caller can handle it.
     */
    override fun handleButtonClick(type: StudyNavigationBar.StudyButtonType): Boolean {
        when (type) {
            StudyNavigationBar.StudyButtonType.START -> {
                studyActivity.apply {
                    startStudy()
                    updateScreen()
                }
                return true
            }
            StudyNavigationBar.StudyButtonType.FINISH -> {
                studyActivity.finishStudy()
                return true
            }
            else -> { }
        }
        return false
    }

    /**
     * Called on an UPDATED data event when the welcome step is not skipped.
     */
    abstract fun loadStudyData()

    /** Shows the session stats once loaded, or the loading owl otherwise. */
    fun setSessionStatsLoading(loaded: Boolean) {
        // Clearing the handler first stops an earlier delayed post from changing visibility after
        // this call.
        handler.removeCallbacksAndMessages(null)
        sessionStatsLoadingView.visibility = if (loaded) View.GONE else View.VISIBLE
        sessionStatsContainer.visibility = if (loaded) View.VISIBLE else View.GONE
    }

    fun onEventMainThread(event: StudyActivity.StudyDataEvent) {
        // UPDATED and ERROR both take the same path when skipWelcome is set.
        when (event.type) {
            StudyActivity.StudyDataEvent.Type.UPDATED -> {
                if (studyActivity.studyData.skipWelcome) {
                    studyActivity.apply {
                        // The flag is cleared before starting, so a later data event takes the
                        // normal path instead of starting the study again.
                        studyData = studyData.copy(skipWelcome = false)
                        startStudy()
                        updateScreen()
                    }
                } else {
                    loadStudyData()
                }
            }
            StudyActivity.StudyDataEvent.Type.ERROR -> {
                if (studyActivity.studyData.skipWelcome) {
                    studyActivity.apply {
                        studyData = studyData.copy(skipWelcome = false)
                        startStudy()
                        updateScreen()
                    }
                } else {
                    // An error with the welcome shown hides the confirm button and passes false,
                    // which shows the loading view and hides the stats.
                    finished = true
                    setSessionStatsLoading(false)
                }
            }
        }
    }

    fun onEventMainThread(event: StudyModeDialogFragment.ApplicationTypeDialogEvent) {
        val mode = event.applicationType
        // Picking the mode already in use does nothing; otherwise the choice is saved under its
        // enum name before switching.
        if (mode != quiz.applicationType) {
            AppPreferences.putString("preference_study_application_type", mode.name, AppPreferences.PREFERENCES_NAME)
            val language = event.contentLanguage
            studyActivity.switchStudyMode(mode, language)
        }
    }

    fun onEventMainThread(event: StudyPreferencesDialog.DialogDismissEvent) {
        // Only a change to the spell quiz or audio quiz setting reloads the study; dismissing
        // after other changes returns early.
        if (!StudyUtils.containsAny(
                event.changedKeys,
                listOf(StudyPreference.showSpellQuiz.key, StudyPreference.showAudioQuiz.key)
            )
        ) {
            return
        }
        finished = true
        studyActivity.reloadStudy()
    }
}
