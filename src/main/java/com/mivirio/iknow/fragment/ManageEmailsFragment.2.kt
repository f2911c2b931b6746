package com.mivirio.iknow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.helper.DialogFactory
import com.mivirio.iknow.utils.StringUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The three sets hold email strings, so adding the same address twice keeps one entry.
 */
class ManageEmailsFragment: Fragment(), ListItemMarker {

    lateinit var recyclerView: RecyclerView
    val emails = mutableSetOf<String>()
    val selectedEmails = mutableSetOf<String>()
    val pendingEmails = mutableSetOf<String>()

    fun getUserEmails() {
        // Runs in a new scope on the IO dispatcher. The work is not bound to this fragment's
        // lifecycle.
        CoroutineScope(Dispatchers.IO).launch(block=GetUserEmails(this@ManageEmailsFragment))
    }

    fun showRemoveEmailDialog(email: String) {
        val activity = requireActivity()
        val title = StringUtils.getString(R.string.dialog_title_remove_email)
        val clickListener = DialogEmailClickHandler(email, this, 1)
        // Dismisses any dialog under the tag used just below before showing a new one, so two
        // confirmations never stack.
        DialogHelper.dismissDialog(activity, "")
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

        view.findViewById<FloatingActionButton>(R.id.add_button).run {
            setOnClickListener(SearchClickListener(this@ManageEmailsFragment, 2))
            ViewCompat.setOnApplyWindowInsetsListener(this, StudyProgressFragment(this@ManageEmailsFragment,
                4))
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        // Fetching in onStart, not onCreate, reloads the list each time the fragment becomes
        // visible again.
        getUserEmails()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.run {
            setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.background))
            // The opaque background and the raised Z make this view draw over the views below it
            // in the same container.
            ViewCompat.setTranslationZ(this, 1f)
        }
    }
}
