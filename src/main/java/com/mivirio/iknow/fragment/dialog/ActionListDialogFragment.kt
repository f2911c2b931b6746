package com.mivirio.iknow.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import com.mivirio.iknow.model.ext.CourseAction
import com.mivirio.iknow.view.adapters.AlertListAdapter

class ActionListDialogFragment : BaseDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val courseId = requireArguments().getInt("arg:CourseId")
        // Actions must be stored as a serializable ArrayList of CourseAction. A missing key makes
        // this cast throw.
        val actions = requireArguments().getSerializable("arg:Actions") as ArrayList<CourseAction>

        val adapater = AlertListAdapter(activity, actions)
        return v2.b_2(requireActivity(), 0)
            .a(adapater, CourseActionClickListener(adapater, courseId)).create().apply {
                setCanceledOnTouchOutside(true)
            }
    }
}
