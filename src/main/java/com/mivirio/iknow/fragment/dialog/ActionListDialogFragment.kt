/*
 * Builds a list dialog of course actions from the fragment arguments; tapping a row hands the
 * chosen action and the course id to CourseActionClickListener, which posts it on the event bus.
 */
package com.mivirio.iknow.fragment.dialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.app.Dialog
import android.os.Bundle
import com.mivirio.iknow.model.ext.CourseAction
import com.mivirio.iknow.view.adapters.AlertListAdapter

class ActionListDialogFragment : BaseDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val courseId = requireArguments().getInt("arg:CourseId")
        // The arguments must hold an ArrayList of CourseAction under this key, or the cast fails.
        val actions = requireArguments().getSerializable("arg:Actions") as ArrayList<CourseAction>

        val adapater = AlertListAdapter(activity, actions)
        return MaterialAlertDialogBuilder(requireActivity(), 0)
            .setAdapter(adapater, CourseActionClickListener(adapater, courseId)).create().apply {
                // Touching outside the list closes the dialog without choosing an action.
                setCanceledOnTouchOutside(true)
            }
    }
}
