/*
 * Builds and shows InputDialogFragment instances. createFragment packs the dialog's texts, theme,
 * tag, event bundle and layout id into the fragment arguments, which the fragment reads back in
 * onCreate, while the click callback is set directly on the fragment. showFragment builds one this
 * way and passes it to the dialog package's showDialog under the given tag.
 */
package com.mivirio.iknow.helper

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment

object DialogFactory
{
    fun createFragment(
        title: String?,
        message: String?,
        eventArgs: Bundle?,
        theme: Int,
        tag: String?,
        positiveButton: String?,
        negativeButton: String?,
        customView: Int,
        callback: ((BaseDialogFragment.DialogClickEvent, View?) -> Unit)?
    ): InputDialogFragment
    {
        val fragment = InputDialogFragment()
        // The typed callback is stored in an untyped field; ButtonClickListener later invokes it
        // with a DialogClickEvent and the custom view, which match the declared types.
        @Suppress("UNCHECKED_CAST")
        fragment.callback = callback as ((Any?, Any?) -> Unit)?
        fragment.arguments = Bundle().apply {
            putString(InputDialogFragment.ARG_TITLE, title)
            putString(InputDialogFragment.ARG_MESSAGE, message)
            putBundle(InputDialogFragment.ARG_EVENT_ARGS, eventArgs)
            putInt(InputDialogFragment.ARG_THEME, theme)
            putString(InputDialogFragment.ARG_TAG, tag)
            putString(InputDialogFragment.ARG_POSITIVE_BUTTON, positiveButton)
            putString(InputDialogFragment.ARG_NEGATIVE_BUTTON, negativeButton)
            // A customView of 0 means no layout is inflated, so the callback receives null for the
            // view.
            putInt(InputDialogFragment.ARG_CUSTOM_VIEW, customView)
        }
        return fragment
    }

    fun showFragment(
        activity: FragmentActivity,
        tag: String,
        title: String?,
        message: String?,
        eventArgs: Bundle?,
        theme: Int,
        positiveButton: String?,
        negativeButton: String?,
        customView: Int,
        callback: ((BaseDialogFragment.DialogClickEvent, View?) -> Unit)?
    )
    {
        com.mivirio.iknow.fragment.dialog.DialogHelper.showDialog(
            activity,
            createFragment(
                title,
                message,
                eventArgs,
                theme,
                tag,
                positiveButton,
                negativeButton,
                customView,
                callback
            ),
            tag
        )
    }
}
