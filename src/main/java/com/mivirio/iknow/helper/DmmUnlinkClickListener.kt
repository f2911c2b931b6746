/*
 * Handles a dialog button click as a function of the click event and view. Only the positive
 * button starts the account unlink flow, on an IO coroutine, with the preference callback and
 * activity.
 */
package com.mivirio.iknow.helper

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.fragment.preferences.RefreshDataCallback
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DmmUnlinkClickListener(
        val preferenceFragment: RefreshDataCallback,
        val activity: FragmentActivity
) : (BaseDialogFragment.DialogClickEvent, View?) -> Unit {
    override fun invoke(dialogInterface: BaseDialogFragment.DialogClickEvent, button: View?) {
        if (dialogInterface.which == DialogInterface.BUTTON_POSITIVE) {
            // This scope is not tied to the activity lifecycle.
            CoroutineScope(Dispatchers.IO).launch {
                beginDmmAccountUnlinkFlow(preferenceFragment, activity)
            }
        }
    }
}
