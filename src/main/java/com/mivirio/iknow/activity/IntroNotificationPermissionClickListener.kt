/*
 * On click, asks for a permission through the start fragment's permission observer on newer
 * Android versions, and on older ones sets the start fragment's view-model state to 1.
 */
package com.mivirio.iknow.activity

import android.os.Build
import android.view.View
import com.mivirio.iknow.common.TextSegmenter
import listener.BaseClickListener

class IntroNotificationPermissionClickListener(
    private val start: IntroNotificationActivity.IntroNotificationStart): BaseClickListener() {

    override fun onClick(v: View) {
        // The permission is requested only on Android 13 (API 33) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val activity = start.requireActivity()
            start.permissionObserver.requestPermission(activity, TextSegmenter.postNotificationsPermission)
        } else {
            // With no request to wait on, the state is set at once.
            start.viewModel.state.value = 1
        }
    }
}
