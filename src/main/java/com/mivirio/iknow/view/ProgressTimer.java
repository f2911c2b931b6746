/*
 * Horizontal ProgressBar used as a timer bar on a 0–10000 scale, with an optional width cap and a
 * Handler plus ProgressTimerTick for scheduled ticks. reset and resetProgress refill the bar and
 * clear the running state. cancelTimer withdraws a pending tick, and onMeasure applies the
 * maxWidth cap.
 */
package com.mivirio.iknow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.res.ResourcesCompat;

import com.mivirio.iknow.R;


public class ProgressTimer extends ProgressBar {
    public long duration = 8000;
    public int maxWidth = 0;

    public double progress;
    public boolean running;
    public Handler handler;

    public final ProgressTimerTick timeoutRunnable;

    public ProgressTimer(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        timeoutRunnable = new ProgressTimerTick(this);

        if(context == null) {
            return;
        }

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressTimer);
            // Styleable index 1 gives the width cap in pixels; the default of 0 means no cap.
            this.maxWidth = (int) a.getDimension(1, 0);
            a.recycle();
        }

        setProgressDrawable(
                ResourcesCompat.getDrawable(context.getResources(), R.drawable.study_progressbar, null));

        this.handler = new Handler();
    }

    public final void reset() {
        this.progress = 0;
        this.running = false;
        this.duration = 8000;
        // Without a prior setMax the default maximum is 100, and ProgressBar clamps 10000 down to
        // it, so either way the bar is shown full.
        setProgress(10000);

        LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();
        if (layerDrawable != null) {
            Drawable progressOverlay = layerDrawable.findDrawableByLayerId(android.R.id.progress);
            progressOverlay.setColorFilter(null);
        }
    }

    public final void cancelTimer() {
        if (this.running) {
            this.running = false;
            this.handler.removeCallbacks(this.timeoutRunnable);
        }
    }

    public final void resetProgress() {
        this.progress = 0;
        setMax(10000);
        setProgress(10000);

        // Because progress was just set to 0, remainingProgress is 0 and the bar is left at 10000,
        // which is full.
        int remainingProgress = (int) Math.round(this.progress / duration);
        setProgress(10000 - remainingProgress);
        this.running = false;
        this.handler.removeCallbacks(this.timeoutRunnable);
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.maxWidth > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            // Mode 0 is MeasureSpec.UNSPECIFIED, which carries no usable size. Example: maxWidth
            // 600 turns EXACTLY 1080 into EXACTLY 600, while AT_MOST 400 stays 400.
            if (widthMode != 0) {
                int origWidth = MeasureSpec.getSize(widthMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(this.maxWidth, origWidth), widthMode);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static final class TimeoutEvent {}
}
