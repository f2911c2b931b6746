/*
 * Shows the study settings and confirms switching off the spell and audio quizzes. Change
 * listeners with codes 0 and 1 go on the two quiz switches. Dialog results arrive as EventBus
 * events, which the fragment receives only between onResume and onPause. A positive answer
 * unchecks the matching switch and flags StudyActivity.settingsChanged.
 */
package com.mivirio.iknow.fragment.preferences

import de.greenrobot.event.EventBus
import android.content.DialogInterface
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.TwoStatePreference
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.activity.PreferenceBaseFragment
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment

class StudyPreferenceFragment : PreferenceBaseFragment {
    // MARK: - Initialization
    constructor() : super(R.string.settings_study_title)

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref_study, rootKey)

        this.findPreference<Preference>(
            "preference_show_spell_quiz"
        )?.onPreferenceChangeListener = StudyPreferenceChangeListener(
            this, 0
        )

        this.findPreference<Preference>(
            "preference_show_audio_quiz"
        )?.onPreferenceChangeListener = StudyPreferenceChangeListener(
            this, 1
        )
    }

    // MARK: Events

    @Suppress("UNUSED", "UNUSED_PARAMETER")
    fun onEventMainThread(event: BaseDialogFragment.DialogClickEvent) {
        // Events from other dialogs, or from buttons other than the positive one, are ignored.
        val which = event.which
        when (event.name) {
            "dialog:ConfirmHideSpellQuiz" -> if (which == DialogInterface.BUTTON_POSITIVE) {
                // Setting isChecked directly stores the value without calling the change listener
                // again.
                this.findPreference<TwoStatePreference>(
                    "preference_show_spell_quiz"
                )?.isChecked = false
                StudyActivity.settingsChanged = true
            }

            "dialog:ConfirmHideAudioQuiz" -> if (which == DialogInterface.BUTTON_POSITIVE) {
                this.findPreference<TwoStatePreference>(
                    "preference_show_audio_quiz"
                )?.isChecked = false
                StudyActivity.settingsChanged = true
            }
        }
    }

    // MARK: - Lifecycle

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Sticky registration also delivers the latest sticky event of a subscribed type, so an
        // answer posted as sticky while the fragment was paused is still handled on resume.
        EventBus.getDefault().registerSticky(this)
    }
}
