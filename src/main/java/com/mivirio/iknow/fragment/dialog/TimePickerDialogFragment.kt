/*
 * Opens a 24-hour TimePickerDialog preset from the saved notification time, which is stored as
 * "hours:minutes" and falls back to "10:00" when blank. The chosen time goes to a TimeSetListener.
 */
package com.mivirio.iknow.fragment.dialog

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import com.mivirio.iknow.R
import app.prefs.AppPreferences

@StabilityInferred(parameters = 1)
class TimePickerDialogFragment: BaseDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val listener = TimeSetListener()
        // For example, "07:30" splits into ["07", "30"], giving hour 7 and minute 30.
        // dropLastWhile removes trailing empty pieces left by a trailing colon.
        val value = AppPreferences.getStringOrEmpty("preference_scheduled_study_notifications_time")
            .ifBlank { "10:00" }
            .split(":".toRegex())
            .dropLastWhile(String::isEmpty)
            .toTypedArray()
        return TimePickerDialog(
            activity,
            R.style.IKnow_Blue_Dialog_TimePicker,
            listener,
            Integer.parseInt(value[0]),
            Integer.parseInt(value[1]),
            true
        )
    }

    data class OnTimeSetEvent(val time: String)
}
