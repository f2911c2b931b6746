/*
 * Shows a single-choice list of ValueLabel labels. On confirm it posts the chosen value with the
 * request code on the default EventBus, so the receiver can match the result to its request. All
 * state is read back from the arguments bundle through getters on each access. The fragment itself
 * is the positive-button listener, while cancel posts nothing.
 */
package com.mivirio.iknow.fragment.dialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.greenrobot.event.EventBus
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.mivirio.iknow.R
import com.mivirio.iknow.common.ValueLabel
import com.mivirio.iknow.eventbus.events.OptionSelectDialogValueSelectedEvent

/** Its options travel in the arguments, so the framework can recreate it after a rotation. */
internal class OptionSelectDialogFragment() : BaseDialogFragment(), DialogInterface.OnClickListener {
    /**
     * checkedItem is the preselected row index, and -1 leaves no row checked.
     */
    constructor(options: ArrayList<ValueLabel>, requestCode: Int, checkedItem: Int) : this() {
        arguments = bundleOf("arg:Options" to options, "arg:RequestCode" to requestCode, "arg:CheckedItem" to checkedItem)
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private val options get() = requireArguments().getSerializable("arg:Options") as ArrayList<ValueLabel>
    private val requestCode get() = requireArguments().getInt("arg:RequestCode")
    private val checkedItem get() = requireArguments().getInt("arg:CheckedItem")

    override fun onClick(dialog: DialogInterface, button: Int) {
        // The selection is read from the dialog's own list view at confirm time, because
        // setSingleChoiceItems was given no listener to track it.
        val currentIndex = (dialog as AlertDialog).listView.checkedItemPosition
        // If no row is checked, for example when checkedItem was -1 and the user confirmed without
        // choosing, nothing is posted.
        if (currentIndex != ListView.INVALID_POSITION) {
            // Rows and options share indexes, so row 2 maps to options[2].value.
            val value = options.map { it.value }[currentIndex]
            EventBus.getDefault().post(
                    OptionSelectDialogValueSelectedEvent(value, requestCode)
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            MaterialAlertDialogBuilder(requireContext(), 0).apply {
                setSingleChoiceItems(
                        options
                                .map { it.label }
                                .toTypedArray(),
                        checkedItem,
                        null
                )
                setPositiveButton(R.string.dialog_button_confirm, this@OptionSelectDialogFragment)
                // Cancel has no listener, so it only closes the dialog.
                setNegativeButton(R.string.dialog_button_cancel, null)
            }.create()
}
