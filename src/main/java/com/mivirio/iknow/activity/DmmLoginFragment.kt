/*
 * Builds a confirmation dialog in which only the positive button acts, by starting DmmAuthHelper's
 * LOGIN flow. Cancel passes a null listener, so it only dismisses the dialog.
 */
package com.mivirio.iknow.activity

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.mivirio.iknow.R
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.helper.AuthenticationHelper
import com.mivirio.iknow.helper.DmmAuthHelper

/**
 * LoginActivity's DMM login: confirms, then opens the DMM sign-in, which returns to the app
 * through its iknow:// login link.
 */
class DmmLoginFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The blue alert dialog style is applied through the builder's theme argument.
        return MaterialAlertDialogBuilder(requireActivity(), R.style.Widget_App_AlertDialog_Blue)
            .setTitle(R.string.dialog_title_dmm_login)
            .setMessage(R.string.dialog_message_dmm_login)
            .setPositiveButton(R.string.dialog_button_confirm) { _, _ ->
                DmmAuthHelper.launchDmmAuth(requireContext(), AuthenticationHelper.DmmFlowType.LOGIN)
            }
            .setNegativeButton(R.string.dialog_button_cancel, null)
            .create()
    }

    companion object {
        /**
         * Fragment tag string naming this dialog.
         */
        const val TAG = "dialog:DmmLoginFragment"

        @JvmStatic
        fun newInstance() = DmmLoginFragment()
    }
}
