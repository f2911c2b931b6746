/*
 * Fetches data for one or more courses by queuing ApiFetchTask jobs on a pool that runs at most
 * CPU_COUNT at once, then waiting on them in submission order. For each course, execute() picks
 * which task codes to queue. It goes by the local-items set, the flag bits, a stored
 * content-updated preference and, when needed, the stored CourseMemory and its Memory row count.
 * Futures live in one list guarded by the instance lock: submitTask adds to it, cancelAll cancels
 * and clears it, and execute waits on a copy. The first unsuccessful result cancels the rest and
 * is returned; otherwise the result is code 100.
 */
package com.mivirio.iknow.tasks;

import com.mivirio.iknow.common.OperationResult;
import com.mivirio.iknow.helper.DatabaseHelper;
import com.mivirio.iknow.helper.DatabaseQueries;
import com.mivirio.iknow.manager.SessionManager;
import com.mivirio.iknow.model.CourseMemory;
import com.mivirio.iknow.model.Memory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.QueryBuilder;

import logging.Logger2;
import app.prefs.AppPreferences;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BatchTaskRunner {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public final ThreadPoolExecutor executor;
    public final int[] courseIds;
    public final int flags;

    /**
     * Guarded by this instance's lock: every method that touches it is synchronized, and execute
     * iterates a copy taken by snapshotFutures.
     */
    public final ArrayList<Future<OperationResult>> futures = new ArrayList<>();

    /**
     * Bit 1 of flags forces a full refresh, and bit 2 skips the database check when local data is
     * current; courseIds is kept as passed and walked in order by execute.
     */
    public BatchTaskRunner(int flags, int[] courseIds) {
        // Core and maximum size are both CPU_COUNT and the queue is unbounded, so at most
        // CPU_COUNT tasks run at once and the rest wait; core threads are allowed to time out,
        // so idle threads end after the one-second keep-alive.
        executor = new ThreadPoolExecutor(CPU_COUNT, CPU_COUNT,
                1L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>());
        executor.allowCoreThreadTimeOut(true);
        this.flags = flags;
        this.courseIds = courseIds;
    }

    /**
     * Synchronized so an add cannot interleave with the clear in cancelAll or with a snapshot.
     */
    public final synchronized void submitTask(ApiFetchTask task) {
        Future<OperationResult> future = executor.submit(task);
        futures.add(future);
    }

    public BatchTaskRunner(int courseId) {
        executor = new ThreadPoolExecutor(CPU_COUNT, CPU_COUNT,
                1L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>());
        executor.allowCoreThreadTimeOut(true);
        // 5 has bit 1 set and bit 2 clear, so execute treats a single-course run as a forced
        // refresh.
        flags = 5;
        courseIds = new int[] { courseId };
    }

    /**
     * cancel(true) interrupts tasks already running; a waiting execute then gets
     * CancellationException from get() on the cancelled futures it copied.
     */
    public final synchronized void cancelAll() {
        for (Future<OperationResult> future : futures) {
            if (!future.isDone()) {
                future.cancel(true);
            }
        }
        futures.clear();
    }

    private synchronized ArrayList<Future<OperationResult>> snapshotFutures() {
        return new ArrayList<>(futures);
    }

    public final OperationResult execute() {
        synchronized (this) {
            // Drops futures from an earlier run without cancelling them, so only this run's tasks
            // are waited on.
            futures.clear();
        }
        for (int courseId : courseIds) {
            boolean hasLocalData = SessionManager.coursesWithItems.contains(courseId);
            // flag 1 forces a refresh
            boolean forceRefresh = (flags & 1) == 1;
            // Starts true so a forced refresh skips the preference read and lands in the
            // full-download branch.
            boolean contentUpdated = true;
            if (!forceRefresh) {
                String key = "preference_content_updated:" + courseId;
                contentUpdated = AppPreferences.getBoolean(key, AppPreferences.CONTENT_PREFERENCES_NAME, false);
            }
            if (hasLocalData && !contentUpdated) {
                // has local data and no updates (refresh is not set)
                if ((flags & 2) == 2) {
                    // Bit 2 queues codes 1 and 3 without looking at the database, the same pair a
                    // missing CourseMemory gets.
                    submitTask(new ApiFetchTask(courseId, false, 1));
                    submitTask(new ApiFetchTask(courseId, false, 3));
                } else {
                    CourseMemory courseMemory = DatabaseQueries.getCourseMemory(courseId);
                    if (courseMemory == null) {
                        submitTask(new ApiFetchTask(courseId, false, 1));
                        submitTask(new ApiFetchTask(courseId, false, 3));
                    } else if (courseMemory.hasStudyData()) {
                        boolean hasMemories = true;
                        OrmLiteSqliteOpenHelper helper = DatabaseHelper.getHelper();
                        try {
                            QueryBuilder builder = helper.getDao(Memory.class).queryBuilder();
                            builder.where().eq("courseId", courseId);
                            if (builder.countOf() <= 0L) {
                                hasMemories = false;
                            }
                        } catch (SQLException e) {
                            Logger2.error(DatabaseQueries.class, "Can not get memory count", e);
                            hasMemories = false;
                        } finally {
                            // Runs even when the query throws, so each getHelper call stays paired
                            // with one release.
                            OpenHelperManager.releaseHelper();
                        }
                        if (!hasMemories) {
                            submitTask(new ApiFetchTask(courseId, false, 3));
                        }
                    }
                }
            } else {
                // first time download, content update available or forced refresh
                boolean updateExisting = hasLocalData && !forceRefresh;
                submitTask(new ApiFetchTask(courseId, updateExisting, 0));
                submitTask(new ApiFetchTask(courseId, updateExisting, 2));
                submitTask(new ApiFetchTask(courseId, updateExisting, 4));
                submitTask(new ApiFetchTask(courseId, false, 1));
                submitTask(new ApiFetchTask(courseId, false, 3));
            }
        }

        // get() blocks, so results are checked in submission order even when a later task finishes
        // first.
        for (Future<OperationResult> future : snapshotFutures()) {
            try {
                OperationResult result = future.get();
                if (!result.isSuccess()) {
                    // Tasks still queued or running are cancelled, and their results are never
                    // read.
                    cancelAll();
                    return result;
                }
            } catch (ExecutionException | CancellationException | InterruptedException ex) {
                return androidx.documentfile.provider.a_2.n(BatchTaskRunner.class, "Execution interrupted", ex, 17);
            }
        }
        // Also reached when no task was queued, for example with an empty courseIds array.
        return new OperationResult(100);
    }
}
