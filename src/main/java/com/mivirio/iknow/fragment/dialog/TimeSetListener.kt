package com.mivirio.iknow.fragment.dialog

import android.app.TimePickerDialog
import android.widget.TimePicker
import de.greenrobot.event.EventBus
import java.util.Locale

/**
 * Posts the picked time as "HH:mm" in a [TimePickerDialogFragment.OnTimeSetEvent].
 */
class TimeSetListener : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        val time = String.format(Locale.US, "%02d:%02d", hourOfDay, minute)
        EventBus.getDefault().post(TimePickerDialogFragment.OnTimeSetEvent(time))
    }
}
