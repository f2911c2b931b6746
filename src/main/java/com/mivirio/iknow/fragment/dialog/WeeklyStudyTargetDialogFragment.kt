/*
 * Lets the user pick a weekly study target from fixed durations and posts the choice in
 * milliseconds as a WeeklyStudyTargetChangedEvent on the default EventBus. The minute options and
 * their labels are built once per instance and share indexes. The stored preference, taken as
 * minutes, picks the row that starts checked.
 */
package com.mivirio.iknow.fragment.dialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.greenrobot.event.EventBus
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.mivirio.iknow.R
import com.mivirio.iknow.eventbus.events.WeeklyStudyTargetChangedEvent
import app.module.ActivityChecks
import app.prefs.AppPreferences
import java.util.concurrent.TimeUnit

internal class WeeklyStudyTargetDialogFragment : BaseDialogFragment(), DialogInterface.OnClickListener {
    // Half-hour steps up to 4 hours, then hourly steps up to 20 hours (in minutes)
    private val minutesOptions: IntArray = ActivityChecks.step(30, 30..240)
            .plus(ActivityChecks.step(60, 300..1200))

    /**
     * For example, 90 gives h 1 and m 30, so "1h 30m". 120 gives "2h" and 30 gives "30m".
     */
    private val labels = minutesOptions.map { minutes ->
        val m = minutes % 60
        val h = minutes / 60
        when {
            m == 0 -> "${h}h"
            h == 0 -> "${m}m"
            else -> "${h}h ${m}m"
        }
    }.toTypedArray<CharSequence>()

    override fun onClick(dialog: DialogInterface, button: Int) {
        val currentIndex = (dialog as AlertDialog).listView.checkedItemPosition
        // No checked row posts nothing.
        if (currentIndex != ListView.INVALID_POSITION) {
            // The chosen minutes become milliseconds, so 90 becomes 5,400,000.
            val value = TimeUnit.MINUTES.toMillis(minutesOptions[currentIndex].toLong())
            EventBus.getDefault().post(WeeklyStudyTargetChangedEvent(value))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            MaterialAlertDialogBuilder(requireContext(), 0).apply {
                setTitle(R.string.weekly_study_target)
                setSingleChoiceItems(
                        labels,
                        minutesOptions.indexOf(
                                TimeUnit.MILLISECONDS.toMinutes(
                                        TimeUnit.MINUTES.toMillis(
                                                AppPreferences.getInt("preference_weekly_study_target", 3600).toLong()
                                        )
                                ).toInt()
                        ),
                        null
                )
                setPositiveButton(R.string.dialog_button_confirm, this@WeeklyStudyTargetDialogFragment)
                setNegativeButton(R.string.dialog_button_cancel, null)
            }.create()
}
