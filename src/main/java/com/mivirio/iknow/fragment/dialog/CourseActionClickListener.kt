/*
 * Turns a tap on a course action row into a CourseActionEvent on the default EventBus, pairing the
 * row's CourseAction with the course id given at construction.
 */
package com.mivirio.iknow.fragment.dialog

import de.greenrobot.event.EventBus
import android.content.DialogInterface
import com.mivirio.iknow.eventbus.events.CourseActionEvent
import com.mivirio.iknow.model.ext.CourseAction
import com.mivirio.iknow.view.adapters.AlertListAdapter

class CourseActionClickListener(
    private val adapter: AlertListAdapter,
    private val courseId: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The dialog's position indexes this same adapter, so the item is the row shown; anything
        // not a CourseAction fails the cast.
        val item = adapter.getItem(which)
        val action = item as CourseAction
        EventBus.getDefault().post(
            CourseActionEvent(
                courseId,
                action
            )
        )
    }
}
