/*
 * Draws a two-layer bar whose progress layer fills over a time window measured with
 * SystemClock.uptimeMillis, and it redraws itself every frame until that window ends. The
 * constructor takes the background and progress layers out of the layer-list given as the first
 * styleable attribute. onDraw maps the elapsed fraction of the public startTime/endTime window
 * onto the progress drawable's level while running is set. reset clears the window and the level.
 */
package com.mivirio.iknow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.mivirio.iknow.R;

public class AnimatingProgressBar extends View {
    public Drawable backgroundDrawable;
    public Drawable progressDrawable;
    public boolean running;
    public long startTime;
    public long endTime;

    public AnimatingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AnimatingProgressBar);
        LayerDrawable drawable = (LayerDrawable) a.getDrawable(0);
        if (drawable != null) {
            backgroundDrawable = drawable.findDrawableByLayerId(android.R.id.background);
            progressDrawable = drawable.findDrawableByLayerId(android.R.id.progress);
        }
        a.recycle();
    }

    public final void reset() {
        this.running = false;
        this.startTime = 0;
        this.endTime = 0;
        this.progressDrawable.setLevel(0);
        this.invalidate();
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        this.backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
        this.backgroundDrawable.draw(canvas);

        long currentTime = SystemClock.uptimeMillis();
        if(this.running) {
            // Example: startTime 1000, endTime 3000 and now 2000 give 0.5, which is level 5000.
            // Drawable levels run from 0 to 10000, so past endTime the bar is full.
            float progress = (currentTime > this.endTime)
                    ? 1
                    : (float) (currentTime - this.startTime) / (float) (this.endTime - this.startTime);

            // Display the progress on the bar.
            this.progressDrawable.setLevel(Math.round(progress * 10000.0f));
        }
        this.progressDrawable.setBounds(0, 0, getWidth(), getHeight());
        this.progressDrawable.draw(canvas);

        // Calling invalidate from onDraw schedules another frame, and that is what keeps the bar
        // moving. Once the window has passed, running drops to false and the last level stays.
        if(currentTime < this.endTime) {
            // let's update again
            invalidate();
        } else {
            this.running = false;
        }
    }
}
