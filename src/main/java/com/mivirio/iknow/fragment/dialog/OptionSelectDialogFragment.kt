package com.mivirio.iknow.fragment.dialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.greenrobot.event.EventBus
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.mivirio.iknow.R
import com.mivirio.iknow.common.ValueLabel
import com.mivirio.iknow.eventbus.events.OptionSelectDialogValueSelectedEvent

internal class OptionSelectDialogFragment(
        private val options: ArrayList<ValueLabel>,
        private val requestCode: Int,
        private val checkedItem: Int
) : BaseDialogFragment(), DialogInterface.OnClickListener {

    /**
     * Registered only on the confirm button, so cancel never posts an event.
     */
    override fun onClick(dialog: DialogInterface, button: Int) {
        val currentIndex = (dialog as AlertDialog).listView.checkedItemPosition
        // Nothing is posted if no row is checked when confirm is pressed.
        if (currentIndex != ListView.INVALID_POSITION) {
            val value = options.map { it.value }[currentIndex]
            // requestCode travels with the value so the receiver can tell which dialog answered.
            EventBus.getDefault().post(
                    OptionSelectDialogValueSelectedEvent(value, requestCode)
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            MaterialAlertDialogBuilder(requireContext(), 0).apply {
                // Labels are built in options order, so a checked row position indexes options
                // directly.
                setSingleChoiceItems(
                        options
                                .map { it.label }
                                .toTypedArray(),
                        checkedItem,
                        null
                )
                setPositiveButton(R.string.dialog_button_confirm, this@OptionSelectDialogFragment)
                setNegativeButton(R.string.dialog_button_cancel, null)
            }.create()
}
