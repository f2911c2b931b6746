/*
 * Asks the server to send a confirmation email to the given address while a loading progress
 * dialog is shown. It also shows the outcome in a dialog before the result is posted.
 */
package com.mivirio.iknow.tasks

import com.mivirio.iknow.R
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.helper.DialogHelper
import com.mivirio.iknow.helper.DialogShortcuts
import com.mivirio.iknow.utils.StringUtils
import api.json.ApiRequests
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends a confirmation email to an address
 *
 * @param email address to send the email to
 */
class SendEmailConfirmationTask(
    private val email: String
) : ProgressDialogTask(R.string.process_loading) {

    override fun getTaskCode() = 23

	override suspend fun doInBackground(): OperationResult = withContext(Dispatchers.IO) {
		ApiRequests.sendEmailConfirmation(email)
	}

    /**
     * Shows a dialog naming the address on success or an error alert otherwise. It returns true in
     * both cases, so the result is always posted. getActivity() must be non-null here, or the !!
     * throws.
     */
    override fun shouldPostResult(result: OperationResult): Boolean {
        if(result.needsRefresh) {
            val title = StringUtils.getString(R.string.dialog_title_confirmation_sent)
            val message = StringUtils.getStringFormatted(
                R.string.dialog_message_confirmation_sent,
                email
            )
            val activity = getActivity()
            DialogHelper.showDialog(activity!!, "dialog:AlertDialogFragment", title, message)
        } else {
            val activity = getActivity()
            DialogShortcuts.showAlert(
                activity!!,
                R.string.error_title_confirmation_not_sent,
                R.string.error_message_confirmation_not_sent
            )
        }
        return true
    }


}
