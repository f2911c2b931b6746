/*
 * Thread pool whose workers each pass through a public lock before running a task. Holding that
 * lock pauses new task starts without stopping tasks already running.
 */
package com.mivirio.iknow.tasks;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class TrackingThreadPoolExecutor extends ThreadPoolExecutor implements AutoCloseable {
    public final ReentrantLock lock = new ReentrantLock();

    public TrackingThreadPoolExecutor(int nThreads, int maxSize, TimeUnit unit, LinkedBlockingQueue<Runnable> queue) {
        // Keep-alive is fixed at one unit of the given TimeUnit.
        super(nThreads, maxSize, 1L, unit, queue);
        lock.newCondition();
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // blocks while another thread holds the lock
        lock.lock();
        lock.unlock();
    }

    // Stops taking tasks and lets the queued ones finish.
    public void close() {
        shutdown();
    }
}
