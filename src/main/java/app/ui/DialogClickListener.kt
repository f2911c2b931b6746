/*
 * Routes clicks from several dialogs through one DialogInterface.OnClickListener, picking the
 * behavior from the integer kind fixed at construction and casting target to the dialog or adapter
 * type that kind expects. Most branches post an event on the default EventBus, and some also open
 * a market page, restart the app or dismiss the dialog. A target that does not match its kind
 * fails with ClassCastException only when the click happens.
 */
package app.ui

import de.greenrobot.event.EventBus
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.mivirio.iknow.fragment.dialog.BaseDialogFragment
import com.mivirio.iknow.fragment.dialog.LogoutDialogFragment
import com.mivirio.iknow.fragment.dialog.MasterItemDialogFragment
import com.mivirio.iknow.fragment.dialog.SortContentDialog
import com.mivirio.iknow.fragment.dialog.StudyOptionsAdapter
import com.mivirio.iknow.fragment.dialog.StudyOptionsDialogFragment
import com.mivirio.iknow.helper.AlertDialogFragment
import com.mivirio.iknow.common.ParcelableCue
import com.mivirio.iknow.utils.AppRestarter

/**
 * Kinds 0 to 4 each expect a specific target type, and every other kind value treats target as an
 * AlertDialogFragment.
 */
class DialogClickListener(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                // The click event, with its button index, is posted before the intent, so
                // subscribers receive it even when no activity is available to start the market
                // page.
                val dialogFragment = target as ReviewAppDialogFragment
                EventBus.getDefault().post(
                    BaseDialogFragment.DialogClickEvent(
                        "dialog:AppReviewDialog",
                        which,
                        null
                    )
                )
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mivirio.iknow"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // If the fragment is detached, activity is null and nothing is started.
                dialogFragment.activity?.startActivity(intent)
            }
            1 -> {
                // requireActivity throws IllegalStateException when the fragment has no activity,
                // so a click after detaching crashes here instead of restarting.
                AppRestarter.restartApp(
                    (target as LogoutDialogFragment).requireActivity()
                )
            }
            2 -> {
                val itemDatas = target as MasterItemDialogFragment
                // The fragment's own arguments are copied into the event so that subscribers know
                // which item and position were clicked; a missing position reads as 0 and a
                // missing item as null.
                val bundle = Bundle()
                bundle.putParcelable(
                    "arg:ContentItem",
                    itemDatas.requireArguments().getParcelable<ParcelableCue>("arg:ContentItem")
                )
                bundle.putInt(
                    "arg:Position",
                    itemDatas.requireArguments().getInt("arg:Position")
                )
                EventBus.getDefault()
                    .post(BaseDialogFragment.DialogClickEvent("dialog:MasterItemDialogFragment", which, bundle))
            }
            3 -> {
                val fragment = target as SortContentDialog
                // which is used directly as the index into sortModes(), so an index outside that
                // list throws.
                val sortMode = fragment.sortModes()[which] as SortContentDialog.SortMode
                EventBus.getDefault().post(SortContentDialog.SortModeSelectedEvent(sortMode, fragment.getDialogTag()))
                // Dismissal comes after posting, so subscribers get the event while the dialog is
                // still showing.
                fragment.dismiss()
            }
            4 -> {
                // which indexes the adapter's options list, so the list order must match the rows
                // shown.
                val option = (target as StudyOptionsAdapter).options[which] as StudyOptionsDialogFragment.StudyOption
                EventBus.getDefault().post(StudyOptionsDialogFragment.StudyOptionSelectedEvent(option))
            }
            else -> {
                val alertDialogFragment = target as AlertDialogFragment
                // The tag must be set or !! throws; the button index is not used, and the event
                // always carries -1. The local callback sees the event before EventBus subscribers
                // do.
                val event = BaseDialogFragment.DialogClickEvent(alertDialogFragment.tag!!, -1, null)
                alertDialogFragment.callback?.invoke(event, null)
                EventBus.getDefault().post(event)
            }
        }
    }
}
