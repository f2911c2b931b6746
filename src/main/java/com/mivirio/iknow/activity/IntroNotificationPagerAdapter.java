/*
 * Supplies the three pages of the intro notification pager. Each page is a new fragment created on
 * demand with an empty argument Bundle.
 */
package com.mivirio.iknow.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class IntroNotificationPagerAdapter extends FragmentStateAdapter {
    public IntroNotificationPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public final Fragment createFragment(int i) {
        // Maps positions to pages: 0 gives the start page, 1 the time page and 2 the confirm page.
        if (i == 0) {
            Bundle bundle = new Bundle();
            IntroNotificationActivity.IntroNotificationStart introNotificationStart = new IntroNotificationActivity.IntroNotificationStart();
            introNotificationStart.setArguments(bundle);
            return introNotificationStart;
        } else if (i == 1) {
            Bundle bundle2 = new Bundle();
            IntroNotificationActivity.IntroNotificationTime introNotificationTime = new IntroNotificationActivity.IntroNotificationTime();
            introNotificationTime.setArguments(bundle2);
            return introNotificationTime;
        } else if (i != 2) {
            Bundle bundle3 = new Bundle();
            IntroNotificationActivity.IntroNotificationStart introNotificationStart2 = new IntroNotificationActivity.IntroNotificationStart();
            introNotificationStart2.setArguments(bundle3);
            return introNotificationStart2;
        } else {
            Bundle bundle4 = new Bundle();
            IntroNotificationActivity.IntroNotificationConfirmFragment introNotificationConfirmFragment = new IntroNotificationActivity.IntroNotificationConfirmFragment();
            introNotificationConfirmFragment.setArguments(bundle4);
            return introNotificationConfirmFragment;
        }
    }

    @Override
    public final int getItemCount() {
        // ViewPager2 asks only for positions below this count, so the pager shows exactly
        // positions 0 to 2.
        return 3;
    }
}
