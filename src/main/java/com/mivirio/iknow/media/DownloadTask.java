/*
 * Runs one of two deferred actions, chosen by kind, so that one Runnable type serves both a
 * playback call and a sync attempt. The four payload fields are shared slots whose meaning depends
 * on kind, and run casts them back to the types its constructor took. For kind 1, run first passes
 * a guarded action to the job handler. It then either executes the job on a connected network or
 * hands a second guarded action to the handler. On SynchronizationException it reschedules the
 * work with the next attempt number.
 */
package com.mivirio.iknow.media;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.media3.common.i;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;

import j$.util.Objects;

import jobs.SyncScheduler;
import persistence.EventStore;
import persistence.SyncRequest;
import scheduling.SyncJob;
import synchronization.JobHandler;
import transport.SyncContext;

public final class DownloadTask
        implements Runnable
{
    /**
     * Set to 0 by the playback constructor and 1 by the sync constructor; run switches on it.
     */
    public final int kind;
    public final Object payload;
    public final Object target;
    public final int attempt;
    public final Object callback;

    @Override
    public final void run()
    {
        switch (kind) {
        case 0:
            AudioManager2.playWithVolume(attempt,
                    ((String) payload),
                    1f,
                    ((PlaybackRate) target),
                    ((ImageLoader) callback));
            break;
        case 1:
            SyncJob job = (SyncJob) payload;
            SyncContext item = (SyncContext) target;
            int attempt = this.attempt;
            Runnable onDone = (Runnable) callback;

            JobHandler jobHandler = job.jobHandler;
            try {
                SyncRequest syncRequest = job.syncRequest;
                // A null request throws NullPointerException here, which the catch below does not
                // handle, though onDone still runs.
                Objects.requireNonNull(syncRequest);
                androidx.activity.compose.b_2 action = new androidx.activity.compose.b_2(syncRequest, 20);
                ((EventStore) jobHandler).runGuarded(action);

                NetworkInfo info = ((ConnectivityManager) job.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when no network is active, which is treated
                // the same as disconnected.
                if (info != null && info.isConnected()) {
                    job.execute(item, attempt);
                    return;
                }
                i action2 = new i(job, item, attempt, 2);
                ((EventStore) jobHandler).runGuarded(action2);
            } catch (SynchronizationException e) {
                SyncScheduler scheduler = job.scheduler;
                // The failed attempt is rescheduled as attempt + 1, so attempt 2 becomes 3.
                scheduler.schedule(item, attempt + 1, false);
            } finally {
                // Runs on every path, including the early return after job.execute and any thrown
                // exception.
                onDone.run();
            }
            break;
        }
    }

    public DownloadTask(int attempt, String text, PlaybackRate playbackRate, ImageLoader imageLoader)
    {
        kind = 0;
        this.attempt = attempt;
        this.payload = text;
        this.target = playbackRate;
        this.callback = imageLoader;
    }

    public DownloadTask(SyncJob syncJob, SyncContext syncContext, int attempt, Runnable runnable)
    {
        kind = 1;
        this.payload = syncJob;
        this.target = syncContext;
        this.attempt = attempt;
        this.callback = runnable;
    }
}
