package com.mivirio.iknow.helper

import com.mivirio.iknow.fragment.dialog.BaseDialogFragment.DialogClickEvent
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.greenrobot.event.EventBus
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.mivirio.iknow.R
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import kotlin.jvm.internal.Ref

/**
 * A DialogFragment showing a title, a message, a positive and negative button. Those fields can be
 * passed as parameters, other parameters are the theme and a responder to perform actions after the
 * user clicks a button. Every click is also posted to the event bus.
 *
 * @property [title] (optional) title for the dialog fragment
 * @property [message] (optional) message for the dialog fragment
 * @property [customView] (optional) layout resource of a view to attach in the dialog box
 * @property [theme] (optional) theme to show the dialog
 * @property [positiveButton] (optional) the text to show in the positive button
 * @property [callback] (optional) if you need to perform any action after the user click yes or no
 * buttons.
 * @property [negativeButton] (optional) the text to show in the negative button
 * @property [eventArgs] (optional) a bundle you can set with extra info to deliver with the click
 * event.
 */
class InputDialogFragment: BaseDialogFragment(), DialogInterface
{
    // Forwards to the shown dialog and is a no-op when there is none; a cancel through here ends
    // in onCancel.
    override fun cancel() = dialog?.cancel() ?: Unit

    private var title           = null as String?
    private var message         = null as String?
    var eventArgs               = null as Bundle?
    private var theme           = 0
    private var positiveButton  = null as String?
    private var negativeButton  = null as String?
    private var customView      = 0

    // A cancel is reported exactly like a negative click, except that the callback always gets a
    // null view. Throws if the fragment has no tag.
    override fun onCancel(dialog: DialogInterface)
    {
        super.onCancel(dialog)
        val args = DialogClickEvent(tag!!, android.content.DialogInterface.BUTTON_NEGATIVE, eventArgs)
        callback?.invoke(args, null)
        EventBus.getDefault().post(args)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        retainInstance = true
        isCancelable   = false

        // Throws if no arguments were set, so create it through DialogFactory.createFragment.
        val bundle = arguments!!
        title = bundle.getString(ARG_TITLE)
        message = bundle.getString(ARG_MESSAGE)
        eventArgs = bundle.getBundle(ARG_EVENT_ARGS)
        theme = bundle.getInt(ARG_THEME, 0)
        bundle.getString(ARG_TAG)
        positiveButton = bundle.getString(ARG_POSITIVE_BUTTON)
        negativeButton = bundle.getString(ARG_NEGATIVE_BUTTON)
        // 0 means no custom view.
        customView = bundle.getInt(ARG_CUSTOM_VIEW)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        return MaterialAlertDialogBuilder(requireActivity(), theme).apply {
            title?.let { setTitle(it) }
            message?.let { setMessage(it) }
            // One holder is shared by both button listeners; element stays null when customView is
            // 0.
            val customView = Ref.ObjectRef<View?>()
            if (this@InputDialogFragment.customView != 0)
            {
                val inflater = requireActivity().layoutInflater
                // Inflated without a parent, so layout params on the XML root are not applied.
                customView.element = inflater.inflate(this@InputDialogFragment.customView, null)
                // Focus and the soft keyboard need an EditText with id edit_text in the layout;
                // without one, the view is still attached.
                val editText = customView.element?.findViewById<EditText>(R.id.edit_text)
                editText?.let {
                    it.requestFocus()
                    // The keyboard request runs 100 ms after focus is requested, not immediately.
                    it.postDelayed({
                        val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
                    }, 100L)
                }
                setView(customView.element)
            }
            // Index 0 maps to BUTTON_POSITIVE and 1 to BUTTON_NEGATIVE in ButtonClickListener.
            setPositiveButton(positiveButton, ButtonClickListener(this@InputDialogFragment, customView, 0))
            setNegativeButton(negativeButton, ButtonClickListener(this@InputDialogFragment, customView, 1))
        }.create()
    }

    companion object
    {
        const val ARG_TITLE: String       = "arg:Title"
        const val ARG_MESSAGE: String     = "arg:Message"
        const val ARG_EVENT_ARGS: String  = "arg:EventArgs"
        const val ARG_THEME: String       = "arg:Theme"
        const val ARG_TAG: String         = "arg:Tag"
        const val ARG_POSITIVE_BUTTON: String = "arg:PositiveButton"
        const val ARG_NEGATIVE_BUTTON: String = "arg:NegativeButton"
        const val ARG_CUSTOM_VIEW: String     = "arg:CustomView"
    }
}
