/*
 * Turns a tap on a list row into an action, depending on the actionType it was built with. Code 0
 * shows an action sheet for an email row, offering actions that depend on the row's EmailType. Any
 * other code hands the row to the GoalItemsAdapter's onItemClick handler. The adapter and target
 * are held as loose types and cast inside onClick, so each code must be paired with the matching
 * adapter and row classes.
 */
package com.mivirio.iknow.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R
import com.mivirio.iknow.fragment.dialog.ActionItem
import com.mivirio.iknow.fragment.dialog.ActionSheetDialogFragment

/**
 * GoalItemsAdapter builds this with 1 for sentence rows and 2 for goal rows; any code other than 0
 * or 1 falls through to the goal branch.
 */
class AdapterItemClickListener(private val adapter: RecyclerView.Adapter<*>,
                               private val target: Any,
                               private val actionType: Int): View.OnClickListener  {

    override fun onClick(view: View?) {
        when (actionType) {
            0 -> { // Email row selected; show the actions for its type
                // These casts smart-cast the fields for the rest of the branch; a mismatched
                // adapter or target throws ClassCastException when the row is clicked.
                adapter as EmailsAdapter
                target as EmailAction
                // The adapter's click listener must be a ManageEmailsFragment, whose
                // parentFragmentManager hosts the sheet.
                val fragment = adapter.onClickListener as ManageEmailsFragment
                // The list-item type code of the EmailAction is read as an EmailType.
                val emailType = EmailType.fromValue(target.type)
                val email = target.email
                when (emailType) {
                    // Primary emails get no sheet at all, so tapping them has no visible effect.
                    EmailType.PRIMARY -> {
                        // No actions
                    }
                    EmailType.SECONDARY -> {
                        // Each action pairs a label and icon with a ManageEmailsAction bound to
                        // this fragment, this email and an action code; secondary rows use codes 1
                        // and 2.
                        val actionList = listOf(
                                ActionItem(R.string.action_make_primary, R.drawable.ic_baseline_email_24, ManageEmailsAction(fragment, email, 1)),
                                ActionItem(R.string.button_delete, R.drawable.ic_baseline_delete_24, ManageEmailsAction(fragment, email, 2))
                        )
                        val parentFragmentManager = fragment.parentFragmentManager
                        val bundle = Bundle()
                        // putParcelableArrayList takes an ArrayList, so the list is copied into
                        // one; ActionItem must be Parcelable for this to compile.
                        bundle.putParcelableArrayList("arg:Actions", ArrayList(actionList))
                        val dialog = ActionSheetDialogFragment()
                        dialog.arguments = bundle
                        // The sheet is shown with a null tag, so repeated taps can stack several
                        // sheets.
                        dialog.show(parentFragmentManager, null)
                    }
                    EmailType.UNCONFIRMED -> {
                        // Unconfirmed rows use codes 0 and 3 instead, pairing the resend label
                        // with 0.
                        val actionList = listOf(
                                ActionItem(R.string.action_resend_confirmation, R.drawable.ic_baseline_send_24, ManageEmailsAction(fragment, email, 0)),
                                ActionItem(R.string.button_delete, R.drawable.ic_baseline_delete_24, ManageEmailsAction(fragment, email, 3))
                        )
                        val parentFragmentManager = fragment.parentFragmentManager
                        val bundle = Bundle()
                        bundle.putParcelableArrayList("arg:Actions", ArrayList(actionList))
                        val dialog = ActionSheetDialogFragment()
                        dialog.arguments = bundle
                        dialog.show(parentFragmentManager, null)
                    }
                }

            }
            1 -> { // Sentence List item selected; pass along the thing
                adapter as GoalItemsAdapter
                target as SentenceListRow
                // The click is passed to the handler, which must already be assigned on the
                // adapter.
                adapter.onItemClick.invoke(target)
            }
            else -> { // Goal List item selected; pass along the thing
                adapter as GoalItemsAdapter
                target as GoalListRow
                adapter.onItemClick.invoke(target)
            }
        }
    }
}
