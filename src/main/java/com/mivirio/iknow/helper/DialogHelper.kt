/*
 * Shows an AlertDialogFragment whose title, message and theme go into its arguments, with theme 0
 * when omitted.
 */
package com.mivirio.iknow.helper

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

object DialogHelper
{
    @JvmStatic
    fun showDialog(
        activity: FragmentActivity,
        tag: String,
        title: String?,
        message: String?,
        theme: Int = 0,
    ) {
        val dialog = AlertDialogFragment()
        dialog.callback = null
        dialog.arguments = Bundle().apply {
            putString (AlertDialogFragment.ARG_TITLE, title)
            putString (AlertDialogFragment.ARG_MESSAGE, message)
            putInt    (AlertDialogFragment.ARG_THEME, theme)

        }
        // The qualified name selects the dialog package's DialogHelper, not this object of the
        // same name.
        com.mivirio.iknow.fragment.dialog.DialogHelper.showDialog(activity, dialog, tag)
    }
}
