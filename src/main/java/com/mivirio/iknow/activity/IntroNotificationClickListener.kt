/*
 * Handles the two buttons of the intro notification confirm fragment. actionType 0 shows a loading
 * dialog and stores study notifications as enabled, with the saved scheduled time and the default
 * weekday. It then starts a task that updates the push configuration with all three flags set to
 * true. Any other value goes to the main screen through AnalyticsHelper, using the fragment's
 * activity.
 */
package com.mivirio.iknow.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import analytics.AnalyticsHelper
import app.prefs.AppPreferences
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.LoadingDialogFragment
import com.mivirio.iknow.model.NotificationConfiguration
import com.mivirio.iknow.model.Weekday
import com.mivirio.iknow.notifications.model.PushConfiguration
import com.mivirio.iknow.tasks.UpdatePushConfigurationTask

class IntroNotificationClickListener(
    val fragment: IntroNotificationActivity.IntroNotificationConfirmFragment,
    val actionType: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionType) {
            0 -> {
                val activity: FragmentActivity = fragment.requireActivity()
                val args = Bundle()
                val fragment2 = LoadingDialogFragment().apply { arguments = args }

                // The loading dialog is shown before any work starts. Its tag
                // "dialog:ProgressDialogFragment" lets it be found by that tag later.
                DialogHelper.showDialog(activity, fragment2, "dialog:ProgressDialogFragment")
                NotificationConfiguration.Study(
                    true,
                    AppPreferences.getStringOrEmpty("preference_scheduled_study_notifications_time"),
                    Weekday.default
                )
                    .store()
                UpdatePushConfigurationTask(PushConfiguration(true, true, true)).start()
            }

            else -> fragment.requireActivity().let {
                AnalyticsHelper.startMainActivity(it)
            }
        }
    }
}
