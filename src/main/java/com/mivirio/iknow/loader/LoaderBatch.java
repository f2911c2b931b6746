/*
 * Groups several loader callbacks so that one notification fires after all of them finish. The
 * constructor points each callback back at this batch. restartLoaders sets the pending count and
 * restarts each loader. Each finish decrements the count, and reaching zero posts
 * onBatchLoadFinished to the fragment through a Handler.
 */
package com.mivirio.iknow.loader;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import androidx.loader.app.LoaderManager;

import com.mivirio.iknow.fragment.HomeRefreshListener;

public final class LoaderBatch {
    public final SparseArray<BatchLoaderCallbacks> loaders;
    public Integer pendingCount = 0;
    public HomeRefreshListener fragment;

    public LoaderBatch(SparseArray<BatchLoaderCallbacks> loaders) {
        this.loaders = loaders;
        for (int i = 0; i < this.loaders.size(); i++) {
            this.loaders.valueAt(i).batch = this;
        }
    }

    public final void restartLoaders(LoaderManager manager, Bundle args) {
        // The count is set before any restart, so loaders that deliver immediately are still
        // counted down.
        pendingCount = loaders.size();
        for (int i = 0; i < loaders.size(); i++) {
            int id = loaders.keyAt(i);
            manager.restartLoader(id, args, loaders.valueAt(i));
        }
    }

    // Notifies the fragment once every loader of the batch has finished.
    void batchOnLoadFinished() {
        synchronized (this) {
            pendingCount = pendingCount - 1;
            // The check uses <= so the batch still notifies after the count goes negative; each
            // extra finish posts another notification.
            if (pendingCount <= 0) {
                Handler mHandler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // Runs later on the handler's looper, so fragment must be set before the
                        // last loader finishes.
                        fragment.onBatchLoadFinished();
                    }
                };
                mHandler.post(r);
            }
        }
    }
}
