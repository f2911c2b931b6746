/*
 * Shows a list of study preferences in a dialog and, when the dialog closes, posts an event naming
 * the preferences whose values changed. The list is read from the arguments in onCreate, and
 * onStart takes a key-to-value snapshot of it. onDismiss compares the same preference objects that
 * were given to PreferenceAdapter against that snapshot.
 */
package com.mivirio.iknow.fragment.dialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.greenrobot.event.EventBus
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.view.BoundedLinearLayout
import com.mivirio.iknow.view.adapters.PreferenceAdapter

class StudyPreferencesDialog : BaseDialogFragment() {

    lateinit var preferences: ArrayList<StudyPreference<*>>
    /**
     * This stays empty until the first onStart and is then kept, so a later onStart does not
     * replace the baseline.
     */
    private var initialValues = emptyMap<String, Any?>()
    lateinit var boundedView: BoundedLinearLayout

    override fun onCreate(savedInstanceState: Bundle?) = super.onCreate(savedInstanceState).also {
        // This has to run before onCreateDialog, which hands the list to the adapter.
        preferences = arguments?.getSerializable("args:preferences") as ArrayList<StudyPreference<*>>
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val builder = MaterialAlertDialogBuilder(context, 0)
        val inflater = builder.context
        // The view is stored in a field because onStart reads its maxSize.
        boundedView = View.inflate(inflater, R.layout.study_settings_dialog, null) as BoundedLinearLayout
        boundedView.findViewById<RecyclerView>(R.id.recycler_view).apply {
            adapter = PreferenceAdapter(preferences)
            layoutManager = LinearLayoutManager(inflater)
        }
        builder.setView(boundedView)

        return builder.create().also { dialog ->
            val closeButton = boundedView.findViewById<ImageButton>(R.id.close_button)
            closeButton?.setOnClickListener(DismissClickListener(dialog, 1))
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Report which settings changed while the dialog was shown
        val newValues = preferences.associateBy({ it.key }, { it.value })
        val changedKeys = newValues
                .filter { it.value != initialValues[it.key] }
                .keys
        EventBus.getDefault().post(DialogDismissEvent(ArrayList(changedKeys)))
    }

    override fun onStart() {
        super.onStart()
        // Remember the values shown so changes can be detected on dismiss
        if (initialValues.isEmpty()) {
            initialValues = preferences.associateBy({ it.key }, { it.value })
        }

        dialog?.window?.run {
            val maxSize = boundedView.maxSize.first
            // A bound of 0 means the window fills the width; a bound of 600 sets the window to 600
            // pixels wide, and its height wraps the content.
            val widthPx = if (maxSize == 0) WindowManager.LayoutParams.MATCH_PARENT else maxSize
            setLayout(widthPx, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    class DialogDismissEvent(val changedKeys: ArrayList<String>)
}
