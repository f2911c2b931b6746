/*
 * Lets the learner set up a listening session before it starts: sentence count, playback speed,
 * plays per sentence and shadowing. Each control is shown from its stored value and reports
 * changes to a listener tagged with a mode number. The activity's quiz session is treated as a
 * ListeningSessionManager, and its counts fill the two sentence-count views on view creation and
 * again whenever study data is reloaded. The start button either starts the study or first asks
 * for a permission, and the options menu opens a dialog with four display and sound preferences.
 */
package com.mivirio.iknow.view.screen

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.CommonMarker
import com.mivirio.iknow.common.ScreenType
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.common.TextSegmenter
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.StudyPreferencesDialog
import com.mivirio.iknow.media.PlaybackRate
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.quiz.SentenceSessionManager
import com.mivirio.iknow.quiz.ListeningSessionManager
import com.mivirio.iknow.service.ListeningService
import com.mivirio.iknow.view.StudyNavigationBar.StudyButtonType
import com.mivirio.iknow.view.ToggleBar
import com.mivirio.iknow.view.ToggleBarButton
import com.mivirio.iknow.view.adapters.CheckedChangeListener
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.color.MaterialColors
import analytics.AnalyticsHelper
import app.prefs.AppPreferences
import util.StudyUtils

class StudySettingsScreen(activity: StudyActivity):BaseStudyScreen(activity), CommonMarker {
    override val screenType = ScreenType.ListeningWelcome
    /**
     * The cast throws at construction if the activity's session is not a ListeningSessionManager,
     * so this screen can only be created for listening sessions.
     */
    private val sessionManager = activity.quizSession as ListeningSessionManager
    private lateinit var newSentencesView: TextView
    private lateinit var startedSentencesView: TextView
    override val isTimerEnabled: Boolean = false
    /**
     * The left navigation button is always hidden on this screen.
     */
    override val leftButtonType: StudyButtonType get() = StudyButtonType.HIDDEN
    override val isCustomScreen: Boolean = true
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_study_settings, menu)
    }

    override fun handleButtonClick(button: StudyButtonType): Boolean {
        if (button == StudyButtonType.START) {
            // Below Android 13, or once the stored flag shows listening mode was already used, the
            // study starts directly; otherwise the permission in
            // TextSegmenter.listeningNotificationPermission is requested through the activity's
            // permissionObserver instead of starting.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                AppPreferences.getBoolean("already_used_listening_mode_in_session", AppPreferences.PREFERENCES_NAME, false)) {
                studyActivity.startStudy()
            }else{
                studyActivity.permissionObserver.requestPermission(studyActivity, TextSegmenter.listeningNotificationPermission)
            }
            // The start button is consumed on both paths; every other button falls through to the
            // base screen.
            return true
        }
        return super.handleButtonClick(button)
    }

    /**
     * Exposes the same manager through the base type's SentenceSessionManager property.
     */
    override val quiz: SentenceSessionManager
    get() = sessionManager

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.screen_view_listening_welcome, parent, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        newSentencesView = view.findViewById(R.id.new_sentences_count)
        startedSentencesView = view.findViewById(R.id.started_sentences_count)
        val sentenceCountToggleBar: ToggleBar
        val audioSpeedToggleBar: ToggleBar
        val playCountToggleBar: ToggleBar
        val shadowingSwitch: MaterialSwitch

        //Sentence Count Toggle Bar
        sentenceCountToggleBar = view.findViewById<ToggleBar>(R.id.sentence_count_toggle_bar).apply {
            setButtonTexts("25", "50", "100")
            setButtonLabels("25", "50", "100")
            // The stored item count is matched against the button texts; a count other than 25, 50
            // or 100 leaves no button selected.
            val selection = findButton(AppPreferences.getItemCount(StudyMode.LISTENING).toString())
            if(selection != null){
                select(selection, updateColorState = false)
            }
            // Each listener is attached only after the stored value is selected, and each bar
            // passes its own mode number: 0 for count, 1 for speed, 2 for play count.
            selectionListener = ToggleBarButtonHandler(this@StudySettingsScreen, 0)
        }

        //Audio Speed Toggle Bar
        audioSpeedToggleBar = view.findViewById<ToggleBar>(R.id.audio_playback_rate_toggle_bar).apply {
            val options = listOf(PlaybackRate.RATE_0_5X, PlaybackRate.RATE_0_75X, PlaybackRate.RATE_1X, PlaybackRate.RATE_1_5X, PlaybackRate.RATE_2X)
            val buttons = options.map{ Pair(AnalyticsHelper.formatFloat(it.rate), it.label) }
            // Width 0 with weight 1 gives the five speed buttons equal shares of the bar's width.
            val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
            params.weight = 1.0f
            for (pair in buttons) {
                val button = ToggleBarButton(context, null)
                button.text = pair.first
                // The visible text is the formatted rate and the label is the rate's own label,
                // which selectByLabel below matches against the current playback rate.
                button.label = pair.second
                button.setTextColor(MaterialColors.getColor(button, android.R.attr.textColorPrimary))
                button.background = AppCompatResources.getDrawable(button.context, R.color.transparent)
                addView(button, params)
            }
            selectByLabel(StudyUtils.getPlaybackRate().label)
            selectionListener = ToggleBarButtonHandler(this@StudySettingsScreen, 1)
        }

        //Play Count Toggle Bar
        playCountToggleBar = view.findViewById<ToggleBar>(R.id.play_count_toggle_bar).apply {
            setButtonTexts("1", "2", "3")
            setButtonLabels("1", "2", "3")
            selectByLabel(StudyPreference.listeningItemPlayCount.value.toString())
            selectionListener = ToggleBarButtonHandler(this@StudySettingsScreen, 2)
        }

        shadowingSwitch = view.findViewById<MaterialSwitch>(R.id.shadowing_switch).apply {
            isChecked = StudyPreference.listeningItemShadow.value
            // The switch also passes mode 1, but to CheckedChangeListener, a different class from
            // the speed bar's handler.
            setOnCheckedChangeListener(CheckedChangeListener(this@StudySettingsScreen, 1))
        }


        updateSentenceCounts()
        // Any running ListeningService is stopped whenever this screen's view is created.
        studyActivity.stopService(Intent(studyActivity, ListeningService::class.java))
    }

    override fun loadStudyData() {
        // Reloading clears finished, shows the session stats as loading, asks the activity to
        // refresh the session and then redraws the counts from the manager's current values.
        finished = false
        setSessionStatsLoading(true)
        studyActivity.refreshSession()
        updateSentenceCounts()
    }

    fun updateSentenceCounts() {
        // The started count adds the session index and pending count, so index 10 with 5 pending
        // shows 15; the other view shows the retry count.
        val next = sessionManager.sessionIndex + sessionManager.pendingCount
        val retryCount = sessionManager.retryCount

        newSentencesView.text = retryCount.toString()
        startedSentencesView.text = next.toString()
    }

    override fun onPause() {
        super.onPause()
        SoundEffectManager.stopAllSounds()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val id = menuItem.itemId
        // Only the settings item is handled; it passes the four preferences as a serializable list
        // under "args:preferences" to a StudyPreferencesDialog shown with the tag
        // "dialog:StudySettingsDialog".
        if (id == R.id.menu_settings) {
            val preferences = StudyUtils.toArrayList(listOf(
                StudyPreference.showSentenceTranslations,
                StudyPreference.showSentenceTransliterations,
                StudyPreference.showSentenceImages,
                StudyPreference.enableSoundEffects
            ))
            val args = Bundle()
            args.putSerializable("args:preferences", preferences)
            val dialog = StudyPreferencesDialog()
            dialog.arguments = args
            DialogHelper.showDialog(studyActivity, dialog, "dialog:StudySettingsDialog")
        } else {
            // Returning false leaves other menu items to further handlers.
            return false
        }
        return true
    }
}
