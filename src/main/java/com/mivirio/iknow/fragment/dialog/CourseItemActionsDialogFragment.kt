/*
 * Builds the actions offered for one course item from flags in the fragment arguments and shows
 * them in a list dialog. DialogClickListener receives the tapped position and this fragment, and
 * reads the item id from these same arguments before posting the action. Order is fixed: remove or
 * restore, master, then optional reset, optional character viewer, copy, and optional defer.
 */
package com.mivirio.iknow.fragment.dialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.app.Dialog
import android.os.Bundle
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.ext.CourseItemAction
import com.mivirio.iknow.utils.LocaleUtils
import com.mivirio.iknow.view.adapters.AlertListAdapter

/*
 * Dialog for course item actions
 */
class CourseItemActionsDialogFragment : BaseDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val actions: MutableList<CourseItemAction> = ArrayList()

        // Exactly one of RESTORE or REMOVE is offered; a missing flag counts as not removed.
        if (requireArguments().getBoolean("arg:Removed", false)) {
            actions.add(CourseItemAction.RESTORE)
        } else {
            actions.add(CourseItemAction.REMOVE)
        }

        actions.add(CourseItemAction.MASTER)

        val user = SessionManager.currentUser
        // RESET is offered when there is no current user or contractGroup is false.
        if (user == null || !user.contractGroup) {
            actions.add(CourseItemAction.RESET)
        }

        // A missing language argument falls back to en before the locale check.
        val lang = requireArguments().getString("arg:Language", "en")
        if (LocaleUtils.isJapaneseLocale(lang)) {
            actions.add(CourseItemAction.CHARACTER_VIEWER)
        }

        actions.add(CourseItemAction.COPY_TO_CLIPBOARD)

        if (requireArguments().getBoolean("arg:CanBePostponed", false)) {
            actions.add(CourseItemAction.DEFER)
        }

        // DialogClickListener looks up the tapped action by its row index in this adapter, so list
        // order decides which action a row means.
        val adapter = AlertListAdapter(context, ArrayList(actions))
        return MaterialAlertDialogBuilder(context, 0)
            .setAdapter(adapter, DialogClickListener(
                DialogClickListener.COURSE_ITEM_ACTIONS_DIALOG_FRAGMENT,
                adapter,
                this
            ))
            .create()
    }
}
