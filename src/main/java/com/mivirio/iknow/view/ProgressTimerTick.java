package com.mivirio.iknow.view;

import de.greenrobot.event.EventBus;
public final class ProgressTimerTick implements Runnable {

    public final ProgressTimer timer;

    public ProgressTimerTick(ProgressTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        // Advance the elapsed time and compute the remaining progress
        long delayFactor = 25L;
        // The += also advances timer.progress. Each tick adds 25 × 10000, so with a duration of
        // 1000 the value drops by 250 per tick and reaches 0 after 40 ticks.
        int targetProgress = 10000 - (int) Math.round((timer.progress += 250000.0) / timer.duration);
        timer.setProgress(targetProgress);

        // Schedule the next tick while time remains, otherwise stop and report the timeout
        if (targetProgress > 0) {
            // The timer's runnable runs again 25 ms later.
            timer.handler.postDelayed(timer.timeoutRunnable, delayFactor);
        } else {
            timer.cancelTimer();
            ProgressTimer.TimeoutEvent timeoutEvent = new ProgressTimer.TimeoutEvent();
            EventBus.getDefault().post(timeoutEvent);
        }
    }
}
