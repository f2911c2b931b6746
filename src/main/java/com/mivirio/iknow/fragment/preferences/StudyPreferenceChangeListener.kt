/*
 * Guards the spell-quiz toggle (index 0) and the audio-quiz toggle (any other index) on the study
 * settings screen.
 */
package com.mivirio.iknow.fragment.preferences

import androidx.preference.Preference
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.helper.DialogShortcuts

class StudyPreferenceChangeListener(private val fragment: StudyPreferenceFragment, private val index: Int) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean = when (index) {
        0 -> {
            val enabled = newValue.toString().toBoolean()
            // Switching off is refused here: the method returns false and shows a confirmation
            // dialog tagged for the spell quiz instead, so the switch stays on.
            if (!enabled) {
                val activity = fragment.requireActivity()
                DialogShortcuts.showConfirmDialog(
                    activity, "dialog:ConfirmHideSpellQuiz",
                    R.string.dialog_title_quiz_spell,
                    R.string.dialog_message_quiz_spell
                )
            } else {
                // Only an accepted enable marks quizSettingsChanged, so a refused disable leaves
                // the flag untouched.
                StudyActivity.quizSettingsChanged = true
            }
            enabled
        }

        else -> {
            val enabled = newValue.toString().toBoolean()
            // The audio quiz follows the same rule under its own dialog tag.
            if (!enabled) {
                val activity = fragment.requireActivity()
                DialogShortcuts.showConfirmDialog(
                    activity, "dialog:ConfirmHideAudioQuiz",
                    R.string.dialog_title_quiz_audio,
                    R.string.dialog_message_quiz_audio
                )
            } else {
                StudyActivity.quizSettingsChanged = true
            }
            enabled
        }
    }
}
