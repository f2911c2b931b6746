/*
 * Drives the contextual action mode of course info. Creating the mode adds the menu entries and
 * switches the adapter into selection mode. A click maps the entry back to its action and posts it
 * with the selected ids, then ends the mode. Ending the mode clears the selection and the
 * activity's reference to it.
 */
package com.mivirio.iknow.activity

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import com.mivirio.iknow.eventbus.events.CourseItemActionEvent
import com.mivirio.iknow.model.ext.CourseItemAction
import de.greenrobot.event.EventBus

/**
 * Course info's selection mode: the checked rows are the adapter's expanded content ids, and each
 * menu entry posts a [CourseItemActionEvent] for them.
 */
class CourseInfoActionModeCallback(private val activity: CourseInfoActivity) : ActionMode.Callback {

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        for (action in ACTIONS) {
            // The item id is the action's ordinal, which onActionItemClicked turns back into the
            // action through CourseItemAction.entries.
            menu.add(Menu.NONE, action.ordinal, Menu.NONE, action.title)
                .setIcon(action.iconDrawable)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        activity.adapter.actionModeEnabled = true
        activity.adapter.notifyDataSetChanged()
        return true
    }

    /**
     * Returning false tells the framework the menu is unchanged, because the entries are fixed
     * once created.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        val action = CourseItemAction.entries[item.itemId]
        // This snapshot keeps the posted ids fixed while onDestroyActionMode, reached through
        // mode.finish(), clears the live set.
        val itemIds = activity.adapter.expandedContentIds.toTypedArray()
        EventBus.getDefault().post(CourseItemActionEvent(action, *itemIds))
        mode.finish()
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        activity.adapter.actionModeEnabled = false
        activity.adapter.expandedContentIds.clear()
        activity.adapter.notifyDataSetChanged()
        // Drops the activity's handle to this finished mode.
        activity.actionMode = null
    }

    companion object {
        /**
         * These five actions, in this order, are the only entries the mode offers.
         */
        private val ACTIONS = listOf(
            CourseItemAction.REMOVE, CourseItemAction.RESTORE, CourseItemAction.MASTER,
            CourseItemAction.RESET, CourseItemAction.DEFER
        )
    }
}
