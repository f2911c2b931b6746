package com.mivirio.iknow.helper

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import base.BaseActivity
import com.mivirio.iknow.R
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment

/**
 * In every shortcut a title or message id of 0 becomes null. Button ids go to getString unchecked,
 * so they must be valid resources; 0 throws Resources.NotFoundException.
 */
object DialogShortcuts
{
    /**
     * Show the alert for no logic.
     *
     * @param activity the activity that want to show the dialog
     * @param title (optional) the title of the dialog or 0 if you don't want to set any title.
     * @param message (optional) the message of the dialog or 0 if you don't want to set any message.
     */
    @JvmStatic
    fun showAlert(
        activity: FragmentActivity,
        title: Int,
        message: Int
    )
    {
        // Uses theme 0, unlike showAlertWithTag, whose default is IKnow_Study_Dialog. Every call
        // uses the same fixed tag.
        DialogHelper.showDialog(
            activity,
            "dialog:AlertDialogFragment",
            if (title != 0) activity.getString(title) else null,
            if (message != 0) activity.getString(message) else null,
            0
        )
    }

    /**
     * Show the alert for no logic
     *
     * @param activity the activity that want to show the dialog.
     * @param title (optional) the title of the dialog or 0 if you don't want to set any title.
     * @param message (optional) the message of the dialog or 0 if you don't want to set any message.
     * @param theme (optional) the theme for the dialog (specially for blue alerts and confirmations)
     */
    @JvmStatic
    fun showAlertWithTag(
        activity: FragmentActivity,
        tag: String = "dialog:AlertDialogFragment",
        title: Int,
        message: Int,
        theme: Int = R.style.IKnow_Study_Dialog
    )
    {
        DialogHelper.showDialog(
            activity,
            tag,
            if (title != 0) activity.getString(title) else null,
            if (message != 0) activity.getString(message) else null,
            theme
        )
    }


    /**
     * Show a dialog with a input field with the title, message and positive button you want to keep
     * showing some info to the user and allow the user to add any value to the field.
     *
     * @param activity the activity that want to show the dialog.
     * @param title (optional) the title of the dialog or 0 if you don't want to set any title.
     * @param message (optional) the message of the dialog or 0 if you don't want to set any message.
     * @param positiveButton the text for the positive button in the dialog
     * @param callback (optional) a callback to do any action when the user touches a button.
     * @param customView (optional) the layout to show inside the dialog.
     * */
    fun showInputDialog(
        activity: FragmentActivity,
        title: Int,
        message: Int,
        positiveButton: Int,
        callback: ((BaseDialogFragment.DialogClickEvent, View?) -> Unit)?,
        customView: Int = R.layout.dialog_input_email_view
    )
    {
        // The tag "" is used both to clear and to show, so a new input dialog replaces the
        // previous one under that tag. Event args are null, theme is 0 and the negative button is
        // always the cancel string.
        com.mivirio.iknow.fragment.dialog.DialogHelper.dismissFragmentByTag(activity, "")
        DialogFactory.showFragment(
            activity,
            "",
            if (title != 0) activity.getString(title) else null,
            if (message != 0) activity.getString(message) else null,
            null,
            0,
            activity.getString(positiveButton),
            activity.getString(R.string.dialog_button_cancel),
            customView,
            callback
        )
    }

    /**
     * Shows a confirmation dialog where the user have to decide if they click on the positive button
     * to perform the business logic that you want to apply or touch the negative button to cancel
     * the operation does not affect the model in any way.
     *
     * @param activity the activity that want to show the dialog.
     * @param tag the tag to attach to the fragment.
     * @param title (optional) the title of the dialog or 0 if you don't want to set any title.
     * @param message (optional) the message of the dialog or 0 if you don't want to set any message.
     * @param eventArgs (optional) the event args that you need to delivery with the event bus.
     * @param theme (optional) the theme for the dialog (specially for blue alerts and confirmations)
     * */
    fun showConfirmDialog(
        activity: FragmentActivity,
        tag: String,
        title: Int,
        message: Int,
        eventArgs: Bundle? = null,
        theme: Int = R.style.ThemeOverlay_App_MaterialAlertDialog_Blue
    )
    {
        // The null default here and the Bundle() default in showConfirmation both end as a
        // non-null Bundle, because showConfirmation replaces null with an empty one.
        showConfirmation(activity, tag, title, message, eventArgs, theme)
    }

    fun showConfirmation(
        activity: FragmentActivity,
        tag: String,
        title: Int,
        message: Int,
        eventArgs: Bundle? = Bundle(),
        theme: Int = R.style.ThemeOverlay_App_MaterialAlertDialog_Blue,
    )
    {
        // Clears the same tag before showing, so repeated calls leave one dialog. With no callback
        // and no custom view, the result reaches only t5.c.b().f as a DialogClickEvent carrying
        // this tag and eventArgs.
        com.mivirio.iknow.fragment.dialog.DialogHelper.dismissFragmentByTag(activity, tag)
        DialogFactory.showFragment(
            activity,
            tag,
            if (title != 0) activity.getString(title) else null,
            if (message != 0) activity.getString(message) else null,
            eventArgs ?: Bundle(),
            theme,
            activity.getString(R.string.dialog_button_confirm),
            activity.getString(R.string.dialog_button_cancel),
            0,
            null
        )
    }

    /**
     * Utility method to build a simple dialog and show it to the user. This method dismisses
     * any other instance of the dialog with the same tag and creates a new one with the params
     * you set.
     *
     * @param activity the activity that want to show the dialog.
     * @param tag the tag to attach to the fragment.
     * @param title (optional) the title of the dialog or 0 if you don't want to set any title.
     * @param message (optional) the message of the dialog or 0 if you don't want to set any message.
     * @param positiveButton the text for the positive button in the dialog
     * @param negativeButton the text for the negative button in the dialog
     * */
    @JvmStatic
    fun showSimpleDialog(
        activity: BaseActivity,
        tag: String,
        title: Int,
        message: Int,
        positiveButton: Int,
        negativeButton: Int
    )
    {
        // Empty event args, so click events always carry a non-null Bundle.
        val b = Bundle()
        com.mivirio.iknow.fragment.dialog.DialogHelper.dismissFragmentByTag(activity, tag)
        // Equivalent to DialogFactory.showFragment split into create and show, with theme 0, no
        // custom view and no callback.
        val fragment = DialogFactory.createFragment(
                if (title != 0) activity.getString(title) else null,
                if (message != 0) activity.getString(message) else null,
                b,
                0,
                tag,
                activity.getString(positiveButton),
                activity.getString(negativeButton),
                0,
            null
        )
        com.mivirio.iknow.fragment.dialog.DialogHelper.showDialog(activity, fragment, tag)
    }
}
