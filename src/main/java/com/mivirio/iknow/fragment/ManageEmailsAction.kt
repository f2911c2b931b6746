/*
 * Deferred action on one UserEmail for ManageEmailsFragment, chosen by kind. Kind 0 requests a
 * confirmation email on an IO coroutine, kind 1 opens a confirm dialog whose positive button makes
 * the address primary, and every other kind shows the remove-email dialog.
 */
package com.mivirio.iknow.fragment

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.mivirio.iknow.R
import com.mivirio.iknow.model.UserEmail
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.helper.DialogFactory
import com.mivirio.iknow.utils.StringUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ManageEmailsAction(
    @JvmField val fragment: ManageEmailsFragment,
    @JvmField val email: UserEmail,
    @JvmField val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                val address = email.address
                CoroutineScope(Dispatchers.IO).launch {
                    fragment.sendConfirmationEmailRequest(address)
                }
            }
            1 -> {
                val address = email.address
                val activity: FragmentActivity = fragment.requireActivity()
                val title = StringUtils.getString(R.string.dialog_title_make_primary_email)
                // Handler kind 0 maps the dialog's positive button to updatePrimaryEmailRequest,
                // so confirming here runs that request on an IO coroutine.
                val clickHandler = DialogEmailClickHandler(address, fragment, 0)
                // Any dialog already shown under the same tag is dismissed first, so repeated taps
                // do not stack two confirm dialogs.
                DialogHelper.dismissFragmentByTag(activity, "")
                val bundle = Bundle()
                DialogFactory.showFragment(activity, "",
                    title, address, bundle, 0,
                    activity.getString(R.string.dialog_button_confirm),
                    activity.getString(R.string.dialog_button_cancel), 0, clickHandler)
            }
            // Kind 2 and the else branch do the same thing, so any kind other than 0 or 1 shows
            // the removal dialog.
            2 -> {
                val address = email.address
                fragment.showRemoveEmailDialog(address)
            }
            else -> {
                val address = email.address
                fragment.showRemoveEmailDialog(address)
            }
        }
    }
}
