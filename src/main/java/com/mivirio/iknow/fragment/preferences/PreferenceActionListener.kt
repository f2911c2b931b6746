/*
 * Handles clicks and value changes for preferences on several settings screens, choosing behavior
 * by the owning fragment and an integer type code. A click always opens the release notes dialog.
 * A change with ACTION_KEYBOARD updates the keyboard options, and any other code applies a night
 * mode value. Each branch casts the fragment to a specific screen class, so the code and the
 * fragment must be paired to match.
 */
package com.mivirio.iknow.fragment.preferences

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.TwoStatePreference
import com.mivirio.iknow.activity.PreferenceBaseFragment
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.ReleaseNotesDialogFragment
import com.mivirio.iknow.model.ReleaseNotes
import com.mivirio.iknow.utils.NightModeUtils
import util.StudyUtils

class PreferenceActionListener : Preference.OnPreferenceClickListener,
    Preference.OnPreferenceChangeListener {
    val fragment: PreferenceBaseFragment
    val type: Int

    constructor(fragment: PreferenceBaseFragment, type: Int) {
        this.fragment = fragment
        this.type = type
    }

    /**
     * Reads the release notes, passes them as a parcelable list under "arg:ReleaseNotesList", and
     * shows the dialog tagged "dialog:ReleaseNotes". Returning true marks the click as handled.
     */
    override fun onPreferenceClick(p: Preference): Boolean {
        val aboutFragment = fragment as AboutPreferenceFragment
        val activity = aboutFragment.requireActivity()
        val notes = ReleaseNotes.readFromFile()
        val bundle = Bundle()
        bundle.putParcelableArrayList("arg:ReleaseNotesList", StudyUtils.toArrayList(notes))

        val dialog = ReleaseNotesDialogFragment()
        dialog.arguments = bundle
        DialogHelper.showDialog(activity, dialog, "dialog:ReleaseNotes")
        return true
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        return when (type) {
            ACTION_KEYBOARD -> {
                val keyboardFragment = fragment as KeyboardPreferenceFragment
                // Selecting "native" enables the automatic input type and disables, then unchecks,
                // vibration and typing sound. Any other value flips the enabled states but keeps
                // the checked values.
                val isNative = "native" == newValue.toString()

                val automaticInputTypePreference =
                    keyboardFragment.findPreference<Preference>("preference_keyboard_automatic_input_type") as TwoStatePreference
                automaticInputTypePreference.isEnabled = isNative

                val vibrationPreference =
                    keyboardFragment.findPreference<Preference>("preference_enable_button_feedback") as TwoStatePreference
                val typingSoundPreference =
                    keyboardFragment.findPreference<Preference>("preference_enable_typing_sound") as TwoStatePreference

                vibrationPreference.isEnabled = !isNative
                typingSoundPreference.isEnabled = !isNative
                if (isNative) {
                    vibrationPreference.isChecked = false
                    typingSoundPreference.isChecked = false
                }
                // Returning true lets the new value be stored.
                true
            }

            else -> {
                val systemFragment = fragment as SystemPreferencesFragment
                val context = systemFragment.context
                // Every code other than ACTION_KEYBOARD lands here, and newValue must be a String.
                NightModeUtils.setNightMode(context, newValue as String)
                true
            }
        }
    }

    companion object {
        /**
         * The code for the keyboard branch of onPreferenceChange.
         */
        const val ACTION_KEYBOARD = 1
    }
}
