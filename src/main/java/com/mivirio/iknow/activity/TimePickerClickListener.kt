/*
 * Drives a two-step time choice for the notification confirm fragment. Step 0, on a button click,
 * opens a MaterialTimePicker preset from the saved scheduled time. It registers a second instance
 * of this listener, with step 1, on the picker's positive button. Step 1 reads the picked time,
 * saves it as zero-padded HH:mm, hides the period text and shows the new time on the host.
 */
package com.mivirio.iknow.activity

import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import com.mivirio.iknow.R
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import app.prefs.AppPreferences
import java.util.Locale

class TimePickerClickListener(
    private val target: Any,
    private val host: IntroNotificationActivity.IntroNotificationConfirmFragment,
    private val step: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (step) {
            START -> {
                val button = target as Button
                var timeString = AppPreferences.getStringOrEmpty("preference_scheduled_study_notifications_time")
                if (timeString.isBlank()) {
                    timeString = "10:00"
                }
                // The saved value must hold hours and minutes around a colon: "09:30" gives ["09",
                // "30"], which the builder receives as 9 and 30.
                val timeArray = timeString.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // The picker's clock follows the device's 12/24-hour setting, while the stored
                // string is always 24-hour.
                val is24Fmt = DateFormat.is24HourFormat(button.context)
                val picker = MaterialTimePicker.Builder()
                    .setTimeFormat(if (is24Fmt) TimeFormat.CLOCK_24H else TimeFormat.CLOCK_12H)
                    .setHour(timeArray[0].toInt())
                    .setMinute(timeArray[1].toInt())
                    .setTitleText(R.string.settings_notifications_scheduled_time_title)
                    .setTheme(R.style.ThemeOverlay_App_TimePicker_Blue)
                    .build()
                // The picker itself becomes the target of the SELECTED step, so that step can read
                // its hour and minute.
                picker.addOnPositiveButtonClickListener(TimePickerClickListener(picker, host, SELECTED))
                picker.show(host.getParentFragmentManager(), null)
            }

            else -> {
                val picker = target as MaterialTimePicker
                // Locale.US keeps ASCII digits, so 9:05 is saved as "09:05", the form the START
                // step parses back.
                val timeString = String.format(Locale.US, "%02d:%02d", picker.hour, picker.minute)
                AppPreferences.putString("preference_scheduled_study_notifications_time", timeString,
                    AppPreferences.PREFERENCES_NAME)
                host.periodTextView.visibility = View.GONE
                host.showConfirmTime(timeString)
            }
        }
    }

    companion object {
        /* ktlint-disable no-multi-spaces, spaces-around-equal-sign */
        private const val START = 0
        private const val SELECTED = 1
        /* ktlint-enable no-multi-spaces, spaces-around-equal-sign */
    }
}
