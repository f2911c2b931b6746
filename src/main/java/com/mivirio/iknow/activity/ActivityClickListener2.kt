/*
 * Handles clicks for two screens, picked by actionType. 0 checks the reset token and new password
 * fields of a ResetPasswordActivity and starts the reset. Any other value opens
 * IntroCourseActivity for the goal held by the clicked IntroGoalItemView. The activity field is
 * typed DialogActivity and is cast to the concrete activity in each branch, so actionType must
 * match the activity passed in, or the cast throws ClassCastException.
 */
package com.mivirio.iknow.activity

import android.content.Intent
import android.view.View
import com.mivirio.iknow.R
import com.mivirio.iknow.view.IntroGoalItemView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.BaseClickListener
import com.mivirio.iknow.utils.StringUtils

class ActivityClickListener2(
    val activity: DialogActivity,
    val actionType: Int
) : BaseClickListener() {
    override fun onClick(view: View) {
        when (actionType) {
            0 -> {
                val token =
                    (activity as ResetPasswordActivity).resetTokenInput.getText().toString()
                val newPassword = activity.newPasswordInput.getText().toString()
                val confirmPassword = activity.confirmNewPasswordInput.getText().toString()
                // The checks run in order (token, then length, then match), and only the first
                // failure shows a dialog. For example, token "abc" with the 5-character password
                // "abc12" shows the length error even when the confirmation differs.
                if (StringUtils.isBlank(token)) {
                    activity.showAlertDialog(
                        R.string.error_title_token_input,
                        R.string.error_message_token_input
                    )
                } else if (newPassword.length < 6) {
                    // Passwords need at least 6 characters.
                    activity.showAlertDialog(
                        R.string.error_title_password_input,
                        R.string.error_message_password_input
                    )
                } else if (newPassword != confirmPassword) {
                    activity.showAlertDialog(
                        R.string.error_title_password_match,
                        R.string.error_message_password_match
                    )
                } else {
                    // The progress dialog appears before the reset starts on the IO dispatcher. The
                    // reset dismisses it when it finishes.
                    activity.showProgressDialogWithMessage(null)
                    // The confirmation is passed along as well, although it already equals
                    // newPassword at this point.
                    activity.resetPassword(token, newPassword, confirmPassword)
                }
            }

            else -> {
                // The view cast requires this listener to be attached to an IntroGoalItemView. A
                // null goalData makes the click do nothing.
                val goalData = (view as IntroGoalItemView).goalData
                if (goalData != null) {
                    // The goal's index travels under the extra key "extra:GoalIndex", so the
                    // course screen must read that same key.
                    val intent = Intent(
                        activity as IntroGoalActivity,
                        IntroCourseActivity::class.java
                    )
                        .putExtra("extra:GoalIndex", goalData.index)
                    activity.startActivity(intent)
                }
            }
        }
    }
}
