/*
 * Offers the actions for one course sentence in a list dialog: remove or restore, chosen by the
 * Removed flag in the arguments, then copy to clipboard. DialogClickListener posts the chosen
 * action with the sentence id taken from these arguments.
 */
package com.mivirio.iknow.fragment.dialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.app.Dialog
import android.os.Bundle
import com.mivirio.iknow.model.ext.CourseSentenceAction
import com.mivirio.iknow.view.adapters.AlertListAdapter

class CourseSentenceActionsDialogFragment : BaseDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val actions: MutableList<CourseSentenceAction> = ArrayList()

        // A missing flag is read as false, so REMOVE is shown; the list always has two rows.
        if (requireArguments().getBoolean("arg:Removed", false)) {
            actions.add(CourseSentenceAction.RESTORE)
        } else {
            actions.add(CourseSentenceAction.REMOVE)
        }

        actions.add(CourseSentenceAction.COPY_TO_CLIPBOARD)

        val adapter = AlertListAdapter(context, ArrayList(actions))

        return MaterialAlertDialogBuilder(context, 0)
            .setAdapter(adapter, DialogClickListener(
                DialogClickListener.COURSE_SENTENCE_ACTIONS_DIALOG_FRAGMENT,
                adapter,
                this
            ))
            .create()
    }
}
