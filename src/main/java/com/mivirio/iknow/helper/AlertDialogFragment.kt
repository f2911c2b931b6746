/*
 * Shows a one-button Material alert built from a title, message and theme read from the fragment
 * arguments, which the caller must set before it is shown. onCreate copies the arguments into
 * fields, onCreateDialog builds the dialog from them, and when the dialog closes the optional
 * onDismiss lambda runs after the framework's own handling.
 */
package com.mivirio.iknow.helper

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import com.mivirio.iknow.R
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment

/**
 * A AlertDialogFragment. A simple fragment to show a simple alert with a given title and message.
 */
class AlertDialogFragment: BaseDialogFragment(), DialogInterface
{
    // Satisfies DialogInterface by cancelling the shown dialog; before one exists it does nothing.
    override fun cancel() = dialog?.cancel() ?: Unit

    private var title   = null as String?
    private var message = null as String?
    private var theme =  0

    /** Runs when the dialog goes away. */
    var onDismiss: (() -> Unit)? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        retainInstance = true
        // Back presses and outside touches do not close it, so the confirm button is the way out.
        isCancelable   = false

        val bundle = requireArguments()
        title   = bundle.getString(ARG_TITLE)
        message = bundle.getString(ARG_MESSAGE)
        theme   = bundle.getInt   (ARG_THEME, 0)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        return MaterialAlertDialogBuilder(requireActivity(), theme).apply {
            title?.let { setTitle(it) }
            message?.let { setMessage(it) }
            setPositiveButton(R.string.dialog_button_confirm) { dialog, _ ->
                dialog.cancel()
            }
        }.create()
    }

    companion object
    {
        const val ARG_TITLE: String   = "arg:Title"
        const val ARG_MESSAGE: String = "arg:Message"
        const val ARG_THEME: String   = "arg:Theme"
    }
}
