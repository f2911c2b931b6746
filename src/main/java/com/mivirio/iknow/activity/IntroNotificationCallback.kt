/*
 * Callback for the intro notification pager. With actionType 0 it takes a page index and scrolls
 * the pager there with animation. Otherwise it handles back: on the first page it starts
 * MainActivity and finishes this activity, and on any other page it steps one page back.
 */
package com.mivirio.iknow.activity

import android.content.Intent
import androidx.activity.OnBackPressedCallback

class IntroNotificationCallback(
    val activity: IntroNotificationActivity,
    val actionType: Int
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (actionType) {
            0 -> {
                val position = arg as Int
                activity.viewPager.setCurrentItem(position, true)
            }

            else -> {
                val callback = arg as OnBackPressedCallback
                val index = activity.viewPager.getCurrentItem()
                if (index == 0) {
                    val i = Intent(activity, MainActivity::class.java)
                        .addFlags(268435456)
                        .addFlags(32768)
                        .addFlags(67108864)
                    activity.startActivity(i)
                    activity.finish()
                } else {
                    activity.viewPager.setCurrentItem(index - 1)
                }
            }
        }
        // Both branches return Unit, so the caller gets no result value.
        return Unit
    }
}
