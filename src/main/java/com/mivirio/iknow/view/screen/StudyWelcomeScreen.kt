/*
 * Shows the study welcome screen: two toggle bars for item count and item type, read from
 * AppPreferences for the current studyMode, and the session's new, ready and strong item counts.
 * The settings menu opens a preferences dialog built from preferenceList. The Preview button
 * routes through the course loader. Subclasses can change studyMode, the count options and the
 * preference list. loadStudyData and the menu and button handlers are final.
 */
package com.mivirio.iknow.view.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.prefs.AppPreferences
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.StudyPreferencesDialog
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.view.StudyNavigationBar.StudyButtonType
import com.mivirio.iknow.view.ToggleBar
import util.StudyUtils

public open class StudyWelcomeScreen(studyActivity: StudyActivity) : BaseStudyScreen(studyActivity) {
    open val studyMode: StudyMode = StudyMode.IKNOW
    override val screenType: ScreenType = ScreenType.IKnowWelcome

    /**
     * Each string is both a button's text and its label, and the stored count is matched as a
     * string. A saved 20 selects "20", and a value not listed here selects nothing.
     */
    open val itemsCountOptions: Array<String> = arrayOf("5", "10", "20", "50")

    lateinit var newItemsView: TextView
    lateinit var readyItemsView: TextView
    lateinit var strongItemsView: TextView

    /**
     * Once finished is set the button hides; otherwise Preview appears only when the session has
     * preview items.
     */
    override val leftButtonType: StudyButtonType get() {
        return when {
            finished -> StudyButtonType.HIDDEN
            studyActivity.quizSession.previewItems.isNotEmpty() -> StudyButtonType.PREVIEW
            else -> StudyButtonType.HIDDEN
        }
    }

    /**
     * Clears finished so leftButtonType can offer Preview again, then shows loading and refreshes.
     * updateCounts reads lateinit views, so this must run only after onViewCreated or it throws
     * UninitializedPropertyAccessException.
     */
    final override fun loadStudyData() {
        finished = false
        setSessionStatsLoading(true)
        studyActivity.refreshSession()
        updateCounts()
    }

    /**
     * A getter, so a new list is built on every call; subclasses override it to offer a different
     * set of settings.
     */
    open val preferenceList: List<StudyPreference<*>> get() = listOf(
        StudyPreference.showSpellQuiz,
        StudyPreference.showAudioQuiz,
        StudyPreference.showSentenceTranslations,
        StudyPreference.showSentenceTransliterations,
        StudyPreference.showSentenceImages,
        StudyPreference.autoPlayContentAudio,
        StudyPreference.enableStudyAnimations,
        StudyPreference.playbackRate,
        StudyPreference.slowSoundTrigger,
        StudyPreference.enableSoundEffects,
        StudyPreference.keyboardType,
        StudyPreference.enableTypingSound,
        StudyPreference.enableQuizFeedback,
    )

    override val isTimerEnabled: Boolean get() = false

    final override fun hasOptionsMenu(): Boolean = true

    final override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_study_settings, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.screen_view_iknow_welcome, container, false)

    /**
     * Only the settings item is handled; returning false lets the host process any other item.
     */
    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_settings -> {
                DialogHelper.showDialog(studyActivity, StudyPreferencesDialog().apply {
                    arguments = Bundle().apply {
                        putSerializable(
                            "args:preferences",
                            StudyUtils.toArrayList(preferenceList)
                        )
                    }
                }, "dialog:StudySettingsDialog")
                return true
            }
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ToggleBar>(R.id.items_count_toggle_bar).apply {
            setButtonTexts(*itemsCountOptions)
            setButtonLabels(*itemsCountOptions)
            findButton(AppPreferences.getItemCount(studyMode).toString())?.let { select(it, false) }
            selectionListener = ButtonSelectionHandler(0, this@StudyWelcomeScreen)
        }.let { view.findViewById<ToggleBar>(R.id.items_type_toggle_bar).apply {
            selectByLabel(AppPreferences.getItemType(studyMode))
            selectionListener = ButtonSelectionHandler(1, this@StudyWelcomeScreen)
        } }

        newItemsView = view.findViewById(R.id.new_items_count)
        readyItemsView = view.findViewById(R.id.ready_items_count)
        strongItemsView = view.findViewById(R.id.strong_items_count)
        updateCounts()
    }

    final override fun handleButtonClick(button: StudyButtonType): Boolean {
        when (button) {
            // Preview does not open the preview directly: it pushes the loader screen with
            // PreviewItems as the target, and that screen pushes it once the download reports
            // STARTING.
            StudyButtonType.PREVIEW -> {
                studyActivity.pushScreen(ScreenType.CourseLoader(ScreenType.PreviewItems))
                return true
            }
            else -> {}
        }
        return super.handleButtonClick(button)
    }

    /**
     * Copies the session's three counts into the views as text; runs on view creation and after
     * every loadStudyData.
     */
    fun updateCounts() {
        newItemsView.text = studyActivity.quizSession.newItems.toString()
        readyItemsView.text = studyActivity.quizSession.readyItems.toString()
        strongItemsView.text = studyActivity.quizSession.strongItems.toString()
    }

    override fun onPause() {
        super.onPause()
        SoundEffectManager.stopAllSounds()
    }
}
