package com.mivirio.iknow.fragment

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.api.ApiRequestBuilder
import api.json.ApiRequests
import api.json.ResponseParser
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.helper.DialogShortcuts
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.model.UserEmail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.minidev.json.JSONObject

class ManageEmailsFragment : Fragment() {

    /**
     * LinkedHashSet keeps the order the server returned and drops entries equal under UserEmail's
     * equality.
     */
    private val emails: MutableSet<UserEmail> = LinkedHashSet()
    private val selectedEmails: MutableSet<UserEmail> = LinkedHashSet()
    private val pendingEmails: MutableSet<UserEmail> = LinkedHashSet()

    private lateinit var recyclerView: RecyclerView

    private suspend fun addEmailRequest(email: String) {
        val operationResult: OperationResult = ApiRequests.manageUserEmail(email, "post")
        // UI calls must run on Main; requireActivity() throws if the fragment is no longer
        // attached.
        withContext(Dispatchers.Main) {
            when {
                // On success the whole list is fetched again rather than patched locally.
                operationResult.isSuccess -> loadUserEmails()
                else -> DialogShortcuts.showAlert(requireActivity(), R.string.error_title_invalid_email, R.string.error_message_invalid_email)
            }
        }
    }

    private suspend fun getUserEmailsRequest() {
        val requestBuilder = ApiRequestBuilder(ApiRequest.Service.EMAILS)
        val url = requestBuilder.build()
        val operationResult = HttpClient.getJson(url)
        val response = operationResult.tag
        // Parses only on success with a non-empty body, so a blank response is never handed to the
        // parser.
        if (operationResult.isSuccess && !TextUtils.isEmpty(response)) {
            val jsonArray = ResponseParser.parseArray(response)

            // This list is local to the if block, so the clear() and add() calls below act on the
            // field, not on it.
            val emails = ArrayList<UserEmail>()
            jsonArray?.forEach { jsonElement ->
                val email = UserEmail.parse(jsonElement as JSONObject)
                emails.add(email)
            }
            operationResult.entities = emails
        }

        withContext(Dispatchers.Main) {
            if (operationResult.isSuccess) {
                // All three sets are emptied before refilling, so the list shows only what this
                // response holds.
                emails.clear()
                selectedEmails.clear()
                pendingEmails.clear()

                @Suppress("UNCHECKED_CAST")
                for (email in operationResult.entities as ArrayList<UserEmail>) {
                    // Order matters: a primary email that is also confirmed lands only in emails,
                    // and each email goes into exactly one set.
                    when {
                        email.primary -> emails.add(email)
                        email.confirmed -> selectedEmails.add(email)
                        else -> pendingEmails.add(email)
                    }
                }
                val adapter = PasswordEditorActionListener(emails, selectedEmails, pendingEmails, this@ManageEmailsFragment)
                recyclerView.adapter = adapter
            }
        }
    }

    private suspend fun removeEmailRequest(email: String) {
        val operationResult: OperationResult = ApiRequests.manageUserEmail(email, "delete")
        withContext(Dispatchers.Main) {
            when {
                operationResult.isSuccess -> loadUserEmails()
                else -> Toaster.showLongResource(R.string.error_message_server_error)
            }
        }
    }

    private suspend fun sendConfirmationEmailRequest(email: String) {
        val operationResult: OperationResult = ApiRequests.sendEmailConfirmation(email)
        withContext(Dispatchers.Main) {
            when {
                // Sending a confirmation does not change the list, so nothing is reloaded.
                operationResult.isSuccess -> Toaster.showShortResource(R.string.dialog_title_confirmation_sent)
                else -> Toaster.showLongResource(R.string.error_message_server_error)
            }
        }
    }

    private suspend fun updatePrimaryEmailRequest(email: String) {
        val operationResult: OperationResult = ApiRequests.manageUserEmail(email, "put")
        withContext(Dispatchers.Main) {
            when {
                operationResult.isSuccess -> loadUserEmails()
                else -> Toaster.showLongResource(R.string.error_message_server_error)
            }
        }
    }

}
