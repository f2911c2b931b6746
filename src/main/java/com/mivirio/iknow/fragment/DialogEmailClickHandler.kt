/*
 * Dialog click callback for a single email address. On the positive button, kind 0 asks
 * ManageEmailsFragment to make the address primary, and any other kind asks it to remove the
 * address, each on a new IO coroutine; other buttons do nothing.
 */
package com.mivirio.iknow.fragment

import android.content.DialogInterface
import android.view.View

import com.mivirio.iknow.fragment.dialog.BaseDialogFragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DialogEmailClickHandler(
    @JvmField val address: String,
    @JvmField val fragment: ManageEmailsFragment,
    @JvmField val kind: Int
) : (BaseDialogFragment.DialogClickEvent, View?) -> Unit {

    /**
     * The request is launched off the main thread in a scope not bound to the dialog, so it
     * continues after the dialog closes.
     */
    override fun invoke(event: BaseDialogFragment.DialogClickEvent, view: View?) {
        when (kind) {
            0 -> {
                if (event.which == DialogInterface.BUTTON_POSITIVE) {
                    CoroutineScope(Dispatchers.IO).launch {
                        fragment.updatePrimaryEmailRequest(address)
                    }
                }
            }
            else -> {
                if (event.which == DialogInterface.BUTTON_POSITIVE) {
                    CoroutineScope(Dispatchers.IO).launch {
                        fragment.removeEmailRequest(address)
                    }
                }
            }
        }
    }

}
