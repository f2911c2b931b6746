/*
 * Wraps PauseDialog in a dialog fragment and always builds it with the IKnow_Study_Dialog_Pause
 * theme.
 */
package com.mivirio.iknow.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import com.mivirio.iknow.R

class PauseDialogFragment : BaseDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            PauseDialog(requireContext(), R.style.IKnow_Study_Dialog_Pause)
}
