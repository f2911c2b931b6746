package com.mivirio.iknow.view

import de.greenrobot.event.EventBus
import android.content.res.Resources
import android.view.View
import listener.BaseClickListener
import com.mivirio.iknow.R
import com.mivirio.iknow.eventbus.events.CourseActionEvent
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.ext.CourseAction
import com.google.android.gms.internal.measurement.x4_2
import tooltip.StudyTipPopup

/**
 * Mode 0 expects a CalendarPageView target and a Resources payload. Other modes expect a Course
 * target and a CourseAction payload.
 */
class TipClickListener(
    private val mode: Int,
    private val target: Any,
    private val payload: Any) : BaseClickListener() {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val view = target as CalendarPageView
                view.tipHost?.let {
                    // Zero counts and zero time, because this day has no study results.
                    val infoData = x4_2(0, 0, 0L, null)
                    val popup = StudyTipPopup(v.context, infoData)
                    it.d(
                        popup,
                        v,
                        v.width / 2,
                        (payload as Resources).getDimensionPixelSize(R.dimen.home_daily_study_calendar_page_padding_vertical)
                    )
                }
            }

            else -> {
                // The course id and action are forwarded as a CourseActionEvent.
                EventBus.getDefault().post(CourseActionEvent((target as Course).courseId, payload as CourseAction))
            }
        }
    }
}
