/*
 * Forwards swipe-to-refresh gestures to HomeFragment.forceRefreshData and batch completion to the
 * fragment's onBatchLoadFinished, holding no state beyond the fragment reference.
 */
package com.mivirio.iknow.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class HomeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final HomeFragment fragment;

    public HomeRefreshListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        this.fragment.forceRefreshData();
    }

    // Called by LoaderBatch once every loader of the batch has finished.
    public void onBatchLoadFinished() {
        this.fragment.onBatchLoadFinished();
    }
}
