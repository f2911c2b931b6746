/*
 * Turns a dialog button press into a DialogClickEvent for an InputDialogFragment, hands it with
 * the custom view to the fragment's callback, then posts it on the EventBus.
 */
package com.mivirio.iknow.helper

import de.greenrobot.event.EventBus
import android.content.DialogInterface
import android.view.View
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import kotlin.jvm.internal.Ref

class ButtonClickListener(
    private val fragment: InputDialogFragment,
    private val resultRef: Ref.ObjectRef<View?>,
    private val buttonIndex: Int
): DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface, which: Int)
    {
        // The which argument is ignored: index 0 reports BUTTON_POSITIVE and any other index
        // reports BUTTON_NEGATIVE. The fragment must have a tag, or this throws.
        when(buttonIndex)
        {
            0 ->
            {
                val args = BaseDialogFragment.DialogClickEvent(fragment.tag!!, android.content.DialogInterface.BUTTON_POSITIVE, fragment.eventArgs)
                fragment.callback?.invoke(args, resultRef.element)
                EventBus.getDefault().post(args)
            }
            else ->
            {
                val args = BaseDialogFragment.DialogClickEvent(fragment.tag!!, android.content.DialogInterface.BUTTON_NEGATIVE, fragment.eventArgs)
                fragment.callback?.invoke(args, resultRef.element)
                EventBus.getDefault().post(args)
            }
        }
    }

}
