/*
 * Shows the start page for a sentence trainer session: two counts, a batch-size toggle and four
 * switches for the dictation parts. onViewCreated binds the views and attaches listeners that
 * write preferences and call reloadStudy, and loadStudyData later fills the counts. The session
 * manager is the activity's quiz session, so the switches, the listeners and this screen all read
 * and change the same flags. When the session has no items while any part is off, loadStudyData
 * turns every part back on and reloads instead of showing counts.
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
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.StudyPreferencesDialog
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.quiz.QuizSession
import com.mivirio.iknow.quiz.SentenceTrainerSessionManager
import com.mivirio.iknow.view.StudyNavigationBar
import com.mivirio.iknow.view.ToggleBar
import com.mivirio.iknow.view.ToggleBarButton
import com.google.android.material.materialswitch.MaterialSwitch
import app.prefs.AppPreferences
import util.StudyUtils

class SentenceTrainerWelcomeScreen(activity: StudyActivity) : BaseStudyScreen(activity) {
    override val screenType = ScreenType.SentenceTrainerWelcome

    /**
     * Cast once at construction, so the activity's quizSession must already be a
     * SentenceTrainerSessionManager when this screen is built, or a ClassCastException is thrown.
     */
    val sessionManager: SentenceTrainerSessionManager =
        activity.quizSession as SentenceTrainerSessionManager

    override val isCustomScreen: Boolean
        get() = true

    override val isTimerEnabled: Boolean
        get() = false

    /**
     * Bound in onViewCreated; loadStudyData writes to these and to the four switches, so it must
     * run only after the view exists.
     */
    lateinit var newSentencesView: TextView
    lateinit var startedSentencesView: TextView

    lateinit var dictationChunkSwitch: MaterialSwitch
    lateinit var dictationFullSwitch: MaterialSwitch
    lateinit var dictationReadingSwitch: MaterialSwitch
    lateinit var dictationListeningSwitch: MaterialSwitch

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        newSentencesView = view.findViewById<View>(R.id.new_sentences_count) as TextView
        startedSentencesView = view.findViewById<View>(R.id.started_sentences_count) as TextView

        // Setup batch size toggle bar
        (view.findViewById<View>(R.id.sentence_count_toggle_bar) as ToggleBar).apply {
            setButtonTexts("5", "10", "20")
            setButtonLabels("5", "10", "20")
            val size = AppPreferences.getItemCount(StudyMode.SENTENCE_TRAINER)
            // Selects the button whose text matches the stored count, so 10 selects "10". A stored
            // count other than 5, 10 or 20 finds no button and leaves none selected.
            findButton(size.toString())?.let { b ->
                select(b, false)
            }
            selectionListener = { button -> onBatchSizeClicked(button) }
        }

        // Setup dictation part switches
        dictationChunkSwitch = view.findViewById(R.id.dictation_chunk_switch)
        dictationChunkSwitch.isChecked = sessionManager.includeChunk
        // The switch is set from the session before its listener is attached, so this initial
        // state causes no preference write or reload.
        dictationChunkSwitch.setOnCheckedChangeListener(DictationSwitchListener(this, 0))

        dictationFullSwitch = view.findViewById(R.id.dictation_full_switch)
        dictationFullSwitch.isChecked = sessionManager.includeFullSentence
        dictationFullSwitch.setOnCheckedChangeListener(DictationSwitchListener(this, 1))

        dictationReadingSwitch = view.findViewById(R.id.dictation_reading_switch)
        dictationReadingSwitch.isChecked = sessionManager.includeReading
        dictationReadingSwitch.setOnCheckedChangeListener(DictationSwitchListener(this, 2))

        dictationListeningSwitch = view.findViewById(R.id.dictation_listening_switch)
        dictationListeningSwitch.isChecked = sessionManager.includeListening
        // Any code other than 0 to 2 means the listening part, so 3 selects it.
        dictationListeningSwitch.setOnCheckedChangeListener(DictationSwitchListener(this, 3))
    }

    private fun onBatchSizeClicked(button: ToggleBarButton) {
        // Parses the button text as the count, so "20" stores 20 for the sentence trainer mode
        // before the study is reloaded.
        AppPreferences.setItemCount(StudyMode.SENTENCE_TRAINER, button.text.toString().toInt())
        studyActivity.reloadStudy()
    }

    override fun loadStudyData() {
        finished = false
        setSessionStatsLoading(true)
        studyActivity.updateScreen()
        // With no content available and some parts disabled, enable all parts again.
        if (sessionManager.itemsById.size == 0 &&
            (!sessionManager.includeChunk ||
                    !sessionManager.includeFullSentence ||
                    !sessionManager.includeReading ||
                    !sessionManager.includeListening)
        ) {

            // Each part's flag and stored default are set to true together, the same pairing
            // DictationSwitchListener keeps.
            sessionManager.includeChunk = true
            AppPreferences.putDefaultBoolean("preference_dictation_include_chunk", true)
            sessionManager.includeFullSentence = true
            AppPreferences.putDefaultBoolean("preference_dictation_include_full", true)
            sessionManager.includeReading = true
            AppPreferences.putDefaultBoolean("preference_dictation_include_reading", true)
            sessionManager.includeListening = true
            AppPreferences.putDefaultBoolean("preference_dictation_include_listening", true)

            // Once onViewCreated has attached the listeners, each switch that changes here also
            // fires DictationSwitchListener, which stores true and reloads the study on its own.
            dictationChunkSwitch.isChecked = true
            dictationFullSwitch.isChecked = true
            dictationReadingSwitch.isChecked = true
            dictationListeningSwitch.isChecked = true
            Toaster.showLongResource(R.string.toast_sentence_trainer_no_content)
            // Reloads and returns without filling the counts. When content is empty but all parts
            // are already on, the method falls through and shows the counts.
            studyActivity.reloadStudy()
            return
        }
        // The first view shows retryCount and the second shows the sum of pendingCount and
        // sessionIndex, so 3 pending at index 2 shows 5.
        newSentencesView.text = sessionManager.retryCount.toString()
        startedSentencesView.text = (sessionManager.pendingCount + sessionManager.sessionIndex)
            .toString()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?,
    ): View {
        // The layout is inflated against the container for its layout parameters but not attached
        // to it.
        return inflater.inflate(R.layout.screen_view_sentence_trainer_welcome,
                                container,
                                false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_study_settings, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_settings) {
            val preferences = listOf(
                StudyPreference.showSentenceTranslations,
                StudyPreference.showSentenceTransliterations,
                StudyPreference.showSentenceImages,
                StudyPreference.autoPlayContentAudio,
                StudyPreference.playbackRate,
                StudyPreference.slowSoundTrigger,
                StudyPreference.enableSoundEffects,
                StudyPreference.keyboardType,
                StudyPreference.enableTypingSound,
                StudyPreference.enableQuizFeedback,
            )
            val args = Bundle().apply {
                // The list is converted with StudyUtils.toArrayList so it can be stored as a
                // Serializable in the dialog's arguments.
                putSerializable("args:preferences",
                                StudyUtils.toArrayList(preferences))
            }
            DialogHelper.showDialog(studyActivity,
                                    StudyPreferencesDialog().apply {
                                        arguments = args
                                    },
                                    "dialog:StudySettingsDialog")
            // Returns true only for the settings item and leaves any other item unhandled.
            return true
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        // Stops sound effects when the screen pauses, so none keeps playing after it leaves the
        // foreground.
        SoundEffectManager.stopAllSounds()
    }

    override val quiz: QuizSession get() {
        return sessionManager
    }

    override val leftButtonType get() = StudyNavigationBar.StudyButtonType.HIDDEN
}
