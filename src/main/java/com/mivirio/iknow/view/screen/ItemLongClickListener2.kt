/*
 * Handles a long press by first asking the adapter to finish if it is complete, then acting only
 * when a_2.b() returns "long_press".
 */
package com.mivirio.iknow.view.screen

import android.view.View
import androidx.documentfile.provider.a_2
import util.StudyUtils

class ItemLongClickListener2(private val sheet: SentencePagerAdapter, private val screen: ScreenContainer) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {

        sheet.finishIfComplete()

        val mode = a_2.b()
        when (mode) {
            "long_press" -> {
                // Content is taken from the screen's start position, not from the pressed view v,
                // which is ignored.
                val retrievable = screen.getContentForPosition(screen.startPosition)
                val rate = StudyUtils.getPlaybackRate()
                a_2.F(screen, retrievable, rate)
            }
            else -> {
                // play nothing
                return false
            }
        }

        // Returning true tells Android the long press was consumed; the other branch returns
        // false.
        return true
    }

}
