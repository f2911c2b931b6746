/*
 * On click, stores the time step's selectedTime as the scheduled study notification time
 * preference, then sets the time step's view-model state to 2.
 */
package com.mivirio.iknow.activity

import android.view.View
import app.prefs.AppPreferences
import listener.BaseClickListener

class IntroNotificationTimeClickListener(
    private val time: IntroNotificationActivity.IntroNotificationTime): BaseClickListener() {

    override fun onClick(v: View) {
        AppPreferences.putString("preference_scheduled_study_notifications_time", time.selectedTime,
            AppPreferences.PREFERENCES_NAME)
        time.viewModel.state.value = 2
    }
}
