/*
 * Dispatches a dialog click by an integer action type; the meaning of the two loosely typed fields
 * depends on that type. For feedback, they are an EditText and a DictionaryEntry, and the typed
 * text is sent as a FeedbackRequest in a coroutine on the main dispatcher. For course item and
 * sentence actions, they are the list adapter and the owning fragment, whose arguments give the id
 * posted on the event bus. Any other type treats them as an EditText and a
 * RedeemCouponDialogFragment, whose dialog is cancelled.
 */
package com.mivirio.iknow.fragment.dialog

import de.greenrobot.event.EventBus
import android.content.DialogInterface
import android.widget.EditText
import com.mivirio.iknow.eventbus.events.CourseItemActionEvent
import com.mivirio.iknow.eventbus.events.CourseSentenceActionEvent
import com.mivirio.iknow.model.DictionaryEntry
import com.mivirio.iknow.model.ext.CourseItemAction
import com.mivirio.iknow.model.ext.CourseSentenceAction
import com.mivirio.iknow.utils.AppUtils
import com.mivirio.iknow.view.adapters.AlertListAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/*
* Dialog click listener
*
* Click listener shared by several dialog fragments; the action type selects what a click does.
* */
class DialogClickListener(
    private val actionType: Int,
    private val adapter1: Any,
    private val dialog: Any?
) : DialogInterface.OnClickListener {
    /**
     * Constructor arguments must match the branch chosen here; a mismatch fails with
     * ClassCastException at click time, not at construction.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (actionType) {
            FEEDBACK_FRAGMENT -> {
                (adapter1 as EditText).let {
                    // The entry may be null and is passed to the request as is.
                    val entry = (this.dialog as DictionaryEntry?)
                    AppUtils.hideKeyboard(it)
                    val request = FeedbackRequest(entry, it.text.toString())
                    // The request runs in a newly launched coroutine, so onClick returns without
                    // waiting for it.
                    CoroutineScope(Dispatchers.Main).launch {
                        request.execute()
                    }
                }
            }
            COURSE_ITEM_ACTIONS_DIALOG_FRAGMENT -> {
                // which is the tapped row, used as an index into the adapter items; e.g. row 1 of
                // the course item dialog is always MASTER, since row 0 is REMOVE or RESTORE.
                val action = adapter1
                    .let{ it as AlertListAdapter }
                    .items[which] as CourseItemAction
                (this.dialog.let { it as CourseItemActionsDialogFragment }).apply {
                    EventBus.getDefault().post(
                        CourseItemActionEvent(
                            action,
                            *arrayOf(requireArguments().getInt("arg:ItemId"))
                        )
                    )
                }
            }
            COURSE_SENTENCE_ACTIONS_DIALOG_FRAGMENT -> {
                val action = adapter1
                    .let{ it as AlertListAdapter }
                    .items[which] as CourseSentenceAction
                (this.dialog.let { it as CourseSentenceActionsDialogFragment }).apply {
                    EventBus.getDefault().post(
                        CourseSentenceActionEvent(action, requireArguments().getInt("arg:SentenceId"))
                    )
                }
            }
            else -> {
               (adapter1 as EditText).let {
                    (this@DialogClickListener.dialog as RedeemCouponDialogFragment).apply {
                        // Hides the coupon field's keyboard, then cancels the fragment's dialog; a
                        // null dialog is not cancelled.
                        AppUtils.hideKeyboard(it)
                        this.dialog?.cancel()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Only these three values are named; any other value reaches the coupon branch.
         */
        const val FEEDBACK_FRAGMENT = 0
        const val COURSE_ITEM_ACTIONS_DIALOG_FRAGMENT = 1
        const val COURSE_SENTENCE_ACTIONS_DIALOG_FRAGMENT = 2
    }
}
