/*
 * Shows the user's email addresses in a list and lets them be added, removed, confirmed or
 * changed. onStart calls getUserEmails, which fetches the list off the main thread, sorts each
 * address into one of three sets and hands those sets to a fresh EmailsAdapter on the main thread.
 * On success, the add, remove and put requests reload the whole list the same way, while a
 * confirmation send only shows a toast. Every load is a child of emailsJob, and onStop cancels
 * those children.
 */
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
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.helper.DialogFactory
import com.mivirio.iknow.utils.StringUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * The three sets hold the user's emails by group, so adding the same address twice keeps one entry.
 */
class ManageEmailsFragment : Fragment(), ListItemMarker {

    private val emails: LinkedHashSet<UserEmail> = LinkedHashSet()
    private val selectedEmails: LinkedHashSet<UserEmail> = LinkedHashSet()
    private val pendingEmails: LinkedHashSet<UserEmail> = LinkedHashSet()
    /**
     * Parent of every load started by getUserEmails. Because it is a SupervisorJob, one failed
     * load does not cancel the job itself, so later loads can still start.
     */
    private val emailsJob = SupervisorJob()

    /**
     * Assigned in onCreateView; the refresh code sets its adapter on the main thread after onStart
     * starts a load.
     */
    lateinit var recyclerView: RecyclerView

    /**
     * On success the list is reloaded from the server rather than updated locally.
     */
    suspend fun addEmailRequest(email: String) {
        val operationResult: OperationResult = ApiRequests.manageUserEmail(email, "post")
        // UI calls must run on Main; no alert shows once the fragment is no longer attached.
        withContext(Dispatchers.Main) {
            when {
                operationResult.isSuccess -> getUserEmails()
                else -> activity?.let { DialogShortcuts.showAlert(it, R.string.error_title_invalid_email, R.string.error_message_invalid_email) }
            }
        }
    }

    private suspend fun getUserEmailsRequest() {
        // Builds the emails service URL and fetches JSON. Entities are parsed and attached only
        // when the call succeeded with a non-empty body.
        val requestBuilder = ApiRequestBuilder(ApiRequest.Service.EMAILS)
        val url = requestBuilder.build()
        val operationResult = HttpClient.getJson(url)
        val response = operationResult.tag
        if (operationResult.isSuccess && !TextUtils.isEmpty(response)) {
            val jsonArray = ResponseParser.parseArray(response)

            // This local list exists only inside the if block, so the emails named in the
            // main-thread block below is the field again.
            val emails = ArrayList<UserEmail>()
            jsonArray?.forEach { jsonElement ->
                val email = UserEmail.parse(jsonElement as JSONObject)
                emails.add(email)
            }
            operationResult.setEntities(emails)
        }

        withContext(Dispatchers.Main) {
            if (operationResult.isSuccess) {
                // All three sets are cleared first so addresses gone from the server drop out. A
                // failed load skips this block and leaves the old contents and adapter in place.
                emails.clear()
                selectedEmails.clear()
                pendingEmails.clear()

                @Suppress("UNCHECKED_CAST")
                for (email in operationResult.entities as ArrayList<UserEmail>) {
                    // The first match wins. A primary address that is also confirmed goes only
                    // into emails, and a confirmed non-primary one goes into selectedEmails.
                    // Anything else is pending.
                    when {
                        email.primary -> emails.add(email)
                        email.confirmed -> selectedEmails.add(email)
                        else -> pendingEmails.add(email)
                    }
                }
                // The adapter receives the sets themselves, and a new adapter replaces the old one
                // on every successful load.
                val adapter = EmailsAdapter(emails, selectedEmails, pendingEmails, this@ManageEmailsFragment)
                recyclerView.adapter = adapter
            }
        }
    }

    suspend fun removeEmailRequest(email: String) {
        // Same flow as adding but with the delete action; a failure shows a toast instead of an
        // alert.
        val operationResult: OperationResult = ApiRequests.manageUserEmail(email, "delete")
        withContext(Dispatchers.Main) {
            when {
                operationResult.isSuccess -> getUserEmails()
                else -> Toaster.showLongResource(R.string.error_message_server_error)
            }
        }
    }

    suspend fun sendConfirmationEmailRequest(email: String) {
        // Unlike the other requests, success leaves the list untouched and only shows a toast.
        val operationResult: OperationResult = ApiRequests.sendEmailConfirmation(email)
        withContext(Dispatchers.Main) {
            when {
                operationResult.isSuccess -> Toaster.showShortResource(R.string.dialog_title_confirmation_sent)
                else -> Toaster.showLongResource(R.string.error_message_server_error)
            }
        }
    }

    suspend fun updatePrimaryEmailRequest(email: String) {
        // Sends the put action for the address; on success the reload rebuilds the three sets from
        // the server's primary and confirmed flags.
        val operationResult: OperationResult = ApiRequests.manageUserEmail(email, "put")
        withContext(Dispatchers.Main) {
            when {
                operationResult.isSuccess -> getUserEmails()
                else -> Toaster.showLongResource(R.string.error_message_server_error)
            }
        }
    }



    fun getUserEmails() {
        // Runs in a new scope on the IO dispatcher. The work is cancelled when the fragment
        // stops.
        CoroutineScope(Dispatchers.IO + emailsJob).launch { getUserEmailsRequest() }
    }

    fun showRemoveEmailDialog(email: String) {
        val activity = requireActivity()
        val title = StringUtils.getString(R.string.dialog_title_remove_email)
        val clickListener = DialogEmailClickHandler(email, this, 1)
        // Removes any dialog already shown under the same tag before showing a new one built from
        // the title, the address and the confirm and cancel labels.
        DialogHelper.dismissFragmentByTag(activity, "")
        val bundle = Bundle()
        val positiveText = activity.getString(R.string.dialog_button_confirm)
        val negativeText = activity.getString(R.string.dialog_button_cancel)
        DialogFactory.showFragment(
            activity,
            "",
            title,
            email,
            bundle,
            0,
            positiveText,
            negativeText,
            0,
            clickListener
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =  inflater.inflate(R.layout.fragment_manage_emails, container, false)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(view.context)

        // The !! throws if the layout has no add button.
        view.findViewById<FloatingActionButton>(R.id.add_button)!!.run {
            setOnClickListener(SearchClickListener(this@ManageEmailsFragment, 2))
            ViewCompat.setOnApplyWindowInsetsListener(this, StudyProgressFragment(this@ManageEmailsFragment,
                4))
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        getUserEmails()
    }

    override fun onStop() {
        // Only the children are cancelled. Cancelling emailsJob itself would leave it cancelled,
        // so loads launched after the next onStart would never run.
        emailsJob.cancelChildren()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gives the root view an opaque background and a Z translation of 1, which draws it above
        // sibling views with a lower Z.
        this.view?.run {
            setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.background))
            ViewCompat.setTranslationZ(this, 1f)
        }
    }
}
