package com.mivirio.iknow.view

import android.content.res.Resources
import android.view.View
import listener.BaseClickListener
import com.mivirio.iknow.R
import com.mivirio.iknow.model.DailyStudyResults
import com.mivirio.iknow.view.adapters.HomeAdapter
import com.mivirio.iknow.view.adapters.NotificationViewHolder
import com.google.android.gms.internal.measurement.x4_2
import com.mivirio.iknow.notifications.model.SiteNotification as Notice
import app.prefs.AppPreferences
import tooltip.StudyTipPopup
import java.util.Locale

/**
 * The fields are typed Any and cast by mode. Mode 0 expects a CalendarPageView, a
 * DailyStudyResults and Resources. Any other mode expects a Notice, a HomeAdapter and a
 * NotificationViewHolder, and other types throw on click.
 */
class ResultClickListener(
    private val target: Any,
    private val payload: Any,
    private val extra: Any,
    private val mode: Int,
) : BaseClickListener() {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val view = target as CalendarPageView
                // Without a tip host the click does nothing.
                view.tipHost?.let {
                    val studiedData = payload as DailyStudyResults
                    val infoData = x4_2(
                        studiedData.itemSeenCount,
                        studiedData.sentenceSeenCount,
                        studiedData.totalTimeStudied,
                        null
                    )
                    val popup = StudyTipPopup(v.context, infoData)
                    it.d(
                        popup,
                        v,
                        v.width / 2,
                        (extra as Resources).getDimensionPixelSize(R.dimen.home_daily_study_calendar_page_padding_vertical)
                    )
                }
            }

            else -> {
                val notice = target as Notice
                // Locale.US keeps the id digits in the preference key the same on every device
                // locale.
                AppPreferences.putInt(notice.id, String.format(Locale.US, "preference_site_notifications_%d", notice.id))
                val target = payload as HomeAdapter
                val holder = extra as NotificationViewHolder
                // The removal and the notification use the same index, so the list and the adapter
                // stay in step.
                target.items.removeAt(holder.bindingAdapterPosition)
                target.notifyItemRemoved(holder.bindingAdapterPosition)
            }
        }
    }
}
