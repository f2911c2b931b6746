/*
 * Shows a titled dialog listing study help questions and answers, with a feedback row and a close
 * button. onCreate reads the content and the HelpQa list from the arguments, and onCreateDialog
 * then builds the list over that list. The arguments must therefore be set before the fragment is
 * created.
 */
package com.mivirio.iknow.fragment.dialog

import app.ui.MultiTypeAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.app.Dialog
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.core.os.BundleCompat
import com.mivirio.iknow.R
import com.mivirio.iknow.model.ext.ContentRetrievable

/**
 * A dialog fragment that lists helpful answers to some FAQs when studying.
 */
class StudyHelpDialogFragment : BaseDialogFragment() {

    /**
     * Stays empty when there are no arguments or no list under the key, giving an empty dialog
     * list.
     */
    private var qaItems: List<HelpQa> = listOf()
    private var content: ContentRetrievable? = null

    private lateinit var itemListView: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            content = BundleCompat.getParcelable(
                this,
                "args:content",
                ContentRetrievable::class.java
            )
            // The parcelled list is copied into a read-only list; a missing list becomes empty.
            qaItems = BundleCompat
                .getParcelableArrayList(
                    this,
                    "args:qaItems",
                    HelpQa::class.java
                )
                ?.toList()
                ?: emptyList()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val adapter = MultiTypeAdapter(qaItems)
        val view = layoutInflater.inflate(R.layout.dialog_study_help, null, false)
        itemListView = view.findViewById(R.id.qa_list)
        itemListView.divider = null
        itemListView.adapter = adapter

        // A tap passes the tapped view to FeedbackConfirmationDialogFragment; this listener does
        // not dismiss the help dialog.
        view.findViewById<RelativeLayout>(R.id.feedback_view)
            .setOnClickListener { FeedbackConfirmationDialogFragment.showFeedbackConfirmationDialog(it) }

        val dialog = MaterialAlertDialogBuilder(
            requireContext(),
            R.style.Widget_App_AlertDialog_Blue
        )
            .setTitle(R.string.study_help_menu_title)
            .setView(view)
            .create().apply {
                setCanceledOnTouchOutside(true)
            }

        // Wired after create because the listener needs the dialog; if the layout has no close
        // button, no listener is set.
        view.findViewById<ImageButton>(R.id.close_button)
            ?.setOnClickListener(DismissClickListener(dialog, 0))
        return dialog
    }
}
