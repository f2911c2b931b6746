/*
 * Shows a single-choice list of days 1 to 30 with the stored period start day preselected. On
 * confirm it posts a StartDayChangedEvent with the chosen day to the default EventBus. List
 * positions are zero-based and days are one-based.
 */
package com.mivirio.iknow.fragment.dialog

import de.greenrobot.event.EventBus
import analytics.AnalyticsHelper
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog
import com.mivirio.iknow.R
import com.mivirio.iknow.preference.AppPreference
import app.module.ActivityChecks
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class PeriodStudyStartDayDialog : BaseDialogFragment(), DialogInterface.OnClickListener {
  data class StartDayChangedEvent(
    val day: Int
  )

  val dayOptions = (1..30).toList()
  val dayLabels = dayOptions.map {
    /**
     * Day 30 gets the last-day label instead of a numbered one.
     */
    if (it == 30) {
      AnalyticsHelper.getString(R.string.period_last_day)
    } else {
      ActivityChecks.getDayLabel(it)
    }
  }.toTypedArray()

  /**
   * Only the confirm button uses this listener; it reads the checked row, so position 4 posts day
   * 5.
   */
  override fun onClick(dialog: DialogInterface, which: Int) {
    with (dialog as AlertDialog) {
      val i = listView.checkedItemPosition
      // With no item checked, no event is posted.
      if (i != AdapterView.INVALID_POSITION) {
        // User selected ok with an option
        val day = dayOptions[i]
        EventBus.getDefault().post(StartDayChangedEvent(day))
      }
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // A stored day of 5 gives position 4, while a stored 0 gives -1, which leaves no item checked.
    val selection = AppPreference.periodStartDay.value - 1
    return MaterialAlertDialogBuilder(requireContext(), 0)
      .setTitle(R.string.home_screen_period_select_start_day_title)
      .setSingleChoiceItems(dayLabels, selection, null)
      .setPositiveButton(R.string.dialog_button_confirm, this)
      .setNegativeButton(R.string.dialog_button_cancel, null)
      .create()
  }
}
