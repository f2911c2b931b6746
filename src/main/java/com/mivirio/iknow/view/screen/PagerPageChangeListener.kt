/*
 * Keeps a pager screen in step with paging. Items are refreshed as soon as the user starts
 * dragging. Each newly selected page resets the adapter state and takes the current playback rate,
 * and if auto-play is on, its content is handed to a_2.E.
 */
package com.mivirio.iknow.view.screen

import androidx.documentfile.provider.a_2
import androidx.viewpager.widget.ViewPager
import com.mivirio.iknow.preference.StudyPreference
import util.StudyUtils

class PagerPageChangeListener(
    val screen: ScreenContainer,
) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            screen.refreshItems()
        }
    }

    override fun onPageSelected(position: Int) {
        screen.player = StudyUtils.getPlaybackRate()
        screen.pagerAdapter.resetStates()
        if (StudyPreference.autoPlayContentAudio.value as Boolean) {
            a_2.E(screen, screen.getContentForPosition(position), 6)
        }
    }
}
