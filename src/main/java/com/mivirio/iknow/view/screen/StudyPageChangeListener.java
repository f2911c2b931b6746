/*
 * Page-change listener for QuickReviewSelfCheckScreen. On each selection it prepares the screen
 * for the new page and, when content auto-play is on, passes that page's retrievable to a_2.E
 * together with the screen.
 */
package com.mivirio.iknow.view.screen;

import androidx.viewpager.widget.ViewPager;

import com.mivirio.iknow.media.PlaybackRate;
import com.mivirio.iknow.preference.StudyPreference;

import util.StudyUtils;

public final class StudyPageChangeListener
extends ViewPager.SimpleOnPageChangeListener {
    public final QuickReviewSelfCheckScreen screen;

    public StudyPageChangeListener(QuickReviewSelfCheckScreen quickReviewSelfCheckScreen) {
        this.screen = quickReviewSelfCheckScreen;
    }

    @Override
    public final void onPageSelected(int n) {
        // The rate is read again on every selection, so a rate changed since the last page is
        // picked up here.
        PlaybackRate playbackRate = StudyUtils.getPlaybackRate();
        QuickReviewSelfCheckScreen quickReviewSelfCheckScreen = this.screen;
        // The player is rebuilt at the current playback rate and every sentence's playback state
        // is reset.
        quickReviewSelfCheckScreen.setPlayer(playbackRate);
        quickReviewSelfCheckScreen.getPagerAdapter().resetStates();
        // The auto-play preference is read on each selection, so switching it takes effect at the
        // next page change.
        if (((Boolean)StudyPreference.autoPlayContentAudio.getValue()).booleanValue()) {
            androidx.documentfile.provider.a_2.E(quickReviewSelfCheckScreen, quickReviewSelfCheckScreen.getRetrievable(n), 6);
        }
    }
}
