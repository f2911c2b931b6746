/*
 * Listens to the ItemStudyScreen pager. While mInitialLoad is true, scrolling past position 0 or
 * selecting any page calls showStudyActions. Each selection also resets the player and page
 * states, and starts the page's sound when content auto-play is on.
 */
package com.mivirio.iknow.view.screen;

import androidx.viewpager.widget.ViewPager;

import com.mivirio.iknow.media.PlaybackRate;
import com.mivirio.iknow.preference.StudyPreference;

import util.StudyUtils;

public final class StudyPageScrollListener
extends ViewPager.SimpleOnPageChangeListener {
    public final ItemStudyScreen screen;

    public StudyPageScrollListener(ItemStudyScreen itemStudyScreen) {
        this.screen = itemStudyScreen;
    }

    @Override
    public final void onPageScrolled(int n, float f10, int n2) {
        // Scroll callbacks reported at position 0 are ignored; only later positions can call
        // showStudyActions.
        if (n != 0) {
            ItemStudyScreen itemStudyScreen = this.screen;
            boolean bl = itemStudyScreen.mInitialLoad;
            // mInitialLoad is only read here and never cleared, so showStudyActions can run on
            // many scroll callbacks.
            if (bl) {
                itemStudyScreen.showStudyActions();
            }
        }
    }

    @Override
    public final void onPageSelected(int n) {
        ItemStudyScreen itemStudyScreen = this.screen;
        boolean bl = itemStudyScreen.mInitialLoad;
        if (bl) {
            itemStudyScreen.showStudyActions();
        }
        // The player is rebuilt at the current rate and every sentence's playback state is reset
        // before the new page's sound plays.
        itemStudyScreen.setPlayer(StudyUtils.getPlaybackRate());
        itemStudyScreen.getPagerAdapter().resetStates();
        // The preference is checked after the reset, so auto-play always starts on the rebuilt
        // player.
        if (((Boolean)StudyPreference.autoPlayContentAudio.getValue()).booleanValue()) {
            androidx.documentfile.provider.a_2.E(itemStudyScreen, itemStudyScreen.getRetrievable(n), 6);
        }
    }
}
