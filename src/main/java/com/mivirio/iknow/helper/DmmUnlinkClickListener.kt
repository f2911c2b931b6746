package com.mivirio.iknow.helper

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.fragment.preferences.RefreshDataCallback
import callbacks.BinaryAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DmmUnlinkClickListener(
        val preferenceFragment: RefreshDataCallback,
        val activity: FragmentActivity
) : BinaryAction {
    override fun invoke(dialogInterface: Any, button: Any) {
        if ((dialogInterface as BaseDialogFragment.DialogClickEvent).which == DialogInterface.BUTTON_POSITIVE) {
            CoroutineScope(Dispatchers.IO).launch {
                beginDmmAccountUnlinkFlow(preferenceFragment, activity)
            }
        }
    }
}
