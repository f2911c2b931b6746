/*
 * Handles clicks for StartActivity, chosen by the action code given at construction. Action 0
 * starts an OnboardingLoginTask and then shows a progress dialog with a null message. Any other
 * value opens LoginActivity.
 */
package com.mivirio.iknow.activity

import android.content.Intent
import android.view.View
import listener.BaseClickListener

/**
 * A [BaseClickListener] for [StartActivity] operations.
 */
class StartClickListener(
    private val activity: StartActivity,
    private val action: Int) : BaseClickListener() {

    override fun onClick(view: View) {
        when (action) {
            START -> {
                OnboardingLoginTask().start()
                activity.showProgressDialogWithMessage(null)
            }

            else -> activity.startActivity(Intent(activity,
                LoginActivity::class.java))
        }
    }

    companion object {
        /* ktlint-disable no-multi-spaces, spaces-around-equal-sign */
        private const val START = 0
        /* ktlint-enable no-multi-spaces, spaces-around-equal-sign */
    }
}
