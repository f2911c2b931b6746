/*
 * Records whether the touched view is not a ScrollView, then hands the event to gestureHandler.
 * gestureHandler must be assigned before any touch arrives.
 */
package com.mivirio.iknow.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import android.view.GestureDetector;

public final class ScrollAwareTouchListener implements View.OnTouchListener {

    public GestureDetector gestureHandler;
    public boolean notScrollView;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        notScrollView = !(v instanceof ScrollView);
        return gestureHandler.onTouchEvent(event);
    }

}
