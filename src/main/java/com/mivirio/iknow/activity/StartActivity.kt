/*
 * Shows the start screen with two buttons, handled by StartClickListener with 0 and 1, and logs a
 * logged-out login status when created. It reacts to task events delivered to onEventMainThread.
 * Only task 22 shows the progress dialog, but any finished task dismisses it. When task 22
 * finishes and handleError returns true, the user goes to IntroActivity if the current user is
 * onboarding and the wizard preference is not set, and to MainActivity otherwise.
 */
package com.mivirio.iknow.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import app.prefs.AppPreferences
import base.BaseActivity
import com.mivirio.iknow.R
import com.mivirio.iknow.analytics.AnalyticsLogger
import com.mivirio.iknow.analytics.LoginStatus
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.UserInfo
import com.mivirio.iknow.tasks.IKnowCoroutine.TaskFinishedEvent
import com.mivirio.iknow.tasks.IKnowCoroutine.TaskStartedEvent
import com.mivirio.iknow.utils.AppUtils
import analytics.AnalyticsTracker

class StartActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        findViewById<View>(R.id.start_learning).setOnClickListener(StartClickListener(this, 0))
        findViewById<View>(R.id.login).setOnClickListener(StartClickListener(this, 1))

        AnalyticsLogger.logLogin(LoginStatus.LOGGED_OUT)

        ViewCompat.setOnApplyWindowInsetsListener(window.decorView, InsetsListener(this, 1))
    }

    fun onEventMainThread(event: TaskStartedEvent) {
        if (event.taskId == 22) {
            showProgressDialogWithMessage(null)
        }
    }

    fun onEventMainThread(event: TaskFinishedEvent) {
        // The dialog is dismissed for every finished task id, not only 22.
        dismissProgressDialog()
        if (event.taskId == 22) {
            if (AppUtils.handleError(this, event.result)) {
                AnalyticsTracker.getInstance().logEvent("onboarding", null)
                SessionManager.refreshFcmToken()
                var user: UserInfo? = SessionManager.currentUser
                // A null user, a user not onboarding, or a wizard preference already true all lead
                // to the MainActivity branch. The preference counts as not completed when it is
                // absent.
                if (user != null && user.onboarding && !AppPreferences.getBoolean("preference_wizard_completed", AppPreferences.PREFERENCES_NAME, false)) {
                    startActivity(Intent(this, IntroActivity::class.java))
                } else {
                    // needsReload is cleared only on the MainActivity path.
                    SessionManager.needsReload = false
                    // NEW_TASK together with CLEAR_TASK clears the existing task, so Back from
                    // MainActivity does not return to this screen.
                    startActivity(Intent(this, MainActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }
            }
        }
    }
}
