/*
 * Smooth-scrolls a RecyclerView so the target item's center lands on the center of the visible
 * box. Once that scroll's time has passed, it posts a StudyPopupRunnable. The timing overrides add
 * each duration they compute to totalTime, which onTargetFound resets and then reads as the post
 * delay.
 */
package com.mivirio.iknow.view;

import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.mivirio.iknow.fragment.StudyProgressFragment;

/**
 * Custom accurate centering smooth scroller.
 */
public final class CenteringSmoothScroller extends LinearSmoothScroller {

    public StudyProgressFragment target;
    public final Handler handler = new Handler();
    // Accumulated scroll time, used to delay the popup until scrolling is done
    public int totalTime = 0;

    public CenteringSmoothScroller(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Ignores snapPreference and returns the box center minus the view center. E.g. box
        // 0..1000 and view 100..300 give 500 - 200 = 300.
        return (boxEnd - boxStart)/2 + boxStart - ((viewEnd - viewStart)/2 + viewStart);
    }

    @Override
    public int calculateTimeForDeceleration(int dx) {
        int value = super.calculateTimeForDeceleration(dx);
        totalTime += value;
        return value;
    }

    @Override
    public int calculateTimeForScrolling(int dx) {
        int value = super.calculateTimeForScrolling(dx);
        totalTime += value;
        return value;
    }

    @Override
    public void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        // Reset before super, whose deceleration-time call then fills totalTime for this final leg
        // only.
        totalTime = 0;
        super.onTargetFound(targetView, state, action);
        // Drops any popup still pending from an earlier scroll, so only the latest fires.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new StudyPopupRunnable(this), totalTime);
    }

}
