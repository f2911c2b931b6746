/*
 * On click, passes the activity that hosts the start fragment to
 * AnalyticsHelper.openNotificationSettings.
 */
package com.mivirio.iknow.activity

import android.view.View
import analytics.AnalyticsHelper
import listener.BaseClickListener

class IntroNotificationSettingsClickListener(
    private val start: IntroNotificationActivity.IntroNotificationStart): BaseClickListener() {

    override fun onClick(v: View) {
        val activity = start.requireActivity()
        AnalyticsHelper.openNotificationSettings(activity)
    }
}
