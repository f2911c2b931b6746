/*
 * Keeps the session manager's dictation parts and their stored default preferences in step with
 * one switch. It then either reloads the study or, when the change left no part enabled, turns
 * that part back on and shows a toast.
 */
package com.mivirio.iknow.view.screen

import android.widget.CompoundButton
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.Toaster
import app.prefs.AppPreferences

// which: 0 = chunk, 1 = full sentence, 2 = reading, anything else = listening
class DictationSwitchListener(
    val screen: SentenceTrainerWelcomeScreen,
    val which: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val session = screen.sessionManager
        // Each branch sets one session flag and yields the preference key to store, so the write
        // below matches the flag just set.
        val key = when (which) {
            0 -> {
                session.includeChunk = isChecked
                "preference_dictation_include_chunk"
            }
            1 -> {
                session.includeFullSentence = isChecked
                "preference_dictation_include_full"
            }
            2 -> {
                session.includeReading = isChecked
                "preference_dictation_include_reading"
            }
            else -> {
                session.includeListening = isChecked
                "preference_dictation_include_listening"
            }
        }
        AppPreferences.putDefaultBoolean(key, isChecked)

        // Unchecking the last enabled part is undone here. Setting isChecked back to true
        // re-enters this listener with true, and that nested call stores true again and reloads
        // the study.
        if (!session.isAnyPartEnabled()) {
            when (which) {
                0 -> session.includeChunk = true
                1 -> session.includeFullSentence = true
                2 -> session.includeReading = true
                else -> session.includeListening = true
            }
            AppPreferences.putDefaultBoolean(key, true)
            buttonView.isChecked = true
            Toaster.showLongResource(R.string.toast_sentence_trainer_options)
        } else {
            screen.studyActivity.reloadStudy()
        }
    }
}
