package com.mivirio.iknow.activity

import com.mivirio.iknow.common.PermissionResult

/**
 * Permission results of the intro notification screens: kind 1 moves the start page on to the
 * time choice, whatever the answer.
 */
class ActivityFunction(private val target: Any, private val kind: Int) : (PermissionResult) -> Unit {
    override fun invoke(result: PermissionResult) {
        when (kind) {
            1 -> (target as IntroNotificationActivity.IntroNotificationStart).viewModel.state.value = 1
        }
    }
}
