/*
 * Turns a click into one of three actions chosen by kind, casting target to the type that kind
 * expects. Kind 0 posts a course-info CourseActionEvent for a Course's id on the default EventBus.
 * Kind 1 and every other kind show the same no-audio dialog, from the study activity of a
 * BaseItemScreenView or a RecallScreen.
 */
package com.mivirio.iknow.view.adapters

import de.greenrobot.event.EventBus
import android.view.View
import com.mivirio.iknow.R
import com.mivirio.iknow.helper.DialogHelper
import com.mivirio.iknow.eventbus.events.CourseActionEvent
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.ext.CourseAction
import com.mivirio.iknow.view.screen.BaseItemScreenView
import com.mivirio.iknow.view.screen.RecallScreen
import listener.BaseClickListener

/**
 * If target's type does not match kind, the cast in onViewClick throws ClassCastException when the
 * view is clicked, not when the listener is built.
 */
class ActionClickListener(val target: Any, val kind: Int): BaseClickListener() {
    override fun onViewClick(view: View) {
        when(kind) {
            0 -> EventBus.getDefault().post(CourseActionEvent((target as Course).courseId, CourseAction.VIEW_COURSE_INFO))

            1 -> {
                val activity = (target as BaseItemScreenView).studyActivity
                DialogHelper.showDialog(activity, "dialog:SoundProblem", activity.getString(R.string.dialog_title_no_audio),
                        activity.getString(R.string.dialog_message_no_audio), R.style.IKnow_Study_Dialog)
            }

            else -> {
                val activity = (target as RecallScreen).studyActivity
                DialogHelper.showDialog(activity, "dialog:SoundProblem", activity.getString(R.string.dialog_title_no_audio),
                        activity.getString(R.string.dialog_message_no_audio), R.style.IKnow_Study_Dialog)
            }
        }
    }
}
