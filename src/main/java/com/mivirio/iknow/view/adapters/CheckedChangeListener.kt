package com.mivirio.iknow.view.adapters

import android.widget.CompoundButton
import com.mivirio.iknow.preference.StudyPreference
import com.google.android.material.chip.Chip

/**
 * kind 0 writes to target as a StudyPreference, and kind 1 ignores target. Any other kind sets
 * the checked state of target as a Chip.
 */
class CheckedChangeListener(val target: Any, val kind: Int): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when(kind) {
            0 -> (target as StudyPreference<Boolean>).setValue(isChecked)

            1 -> StudyPreference.listeningItemShadow.setValue(isChecked)

            else -> (target as Chip).isChecked = isChecked
        }
    }
}
