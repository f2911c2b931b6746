/*
 * On finger lift over a WeeklyStudyGraph, finds the bar whose horizontal span holds the touch x.
 * It builds a StudyTipPopup from that week's result and passes it, with the bar's top-center
 * point, to graph.listener. Bars and results are matched by index in barRects and results.
 */
package com.mivirio.iknow.view;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.mivirio.iknow.model.ext.WeeklyStudyResult;
import com.google.android.gms.internal.measurement.x4_2;

import java.util.ArrayList;

import tooltip.StudyTipPopup;

public final class WeeklyStudyGraphTouchListener implements View.OnTouchListener {

    public final WeeklyStudyGraph graph;
    public final Context context;

    public WeeklyStudyGraphTouchListener(WeeklyStudyGraph graph, Context context) {
        this.graph = graph;
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the lift acts, but the method returns true for every event so the view keeps
        // getting the gesture through ACTION_UP.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            // Report the click so accessibility services are notified
            v.performClick();

            float touchX = event.getX();
            for(int i = 0; i < graph.barRects.size(); i++) {
                RectF r = graph.barRects.get(i);
                // Only x is checked, with strict bounds, so a touch exactly on a bar edge or in a
                // gap matches nothing.
                if(touchX > r.left && touchX < r.right) {
                    ArrayList<WeeklyStudyResult> results = graph.results;
                    StudyTipPopup popup = null;
                    // A missing or null result leaves popup null, so the listener is not called.
                    if(i < results.size() && results.get(i) != null) {
                        WeeklyStudyResult result = results.get(i);
                        String date = result.getWeekPeriodTitle();
                        // Built from the week's item count, sentence count, study time and period
                        // title.
                        x4_2 summary = new x4_2(
                                result.getItemCount(),
                                result.getSentenceCount(),
                                result.getStudyTime(),
                                date);
                        popup = new StudyTipPopup(context, summary);
                    }

                    if(graph.listener != null && popup != null) {
                        int popupX = (int)(r.left + r.width() / 2);
                        int popupY = (int)r.top;
                        graph.listener.invoke(popup, v, popupX, popupY);
                    }
                    // Stops at the first bar that matches.
                    break;
                }
            }
        }
        return true;
    }

}
