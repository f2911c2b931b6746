/*
 * Click handler for a drawing canvas. An action index of 0 clears every stored path, and any other
 * value drops only the most recent one, so one class serves both a clear and an undo button. Each
 * branch then invalidates the canvas so it redraws from the changed list.
 */
package com.mivirio.iknow.view;

import android.view.View;

import androidx.annotation.NonNull;

public final class DrawingActionClickListener implements View.OnClickListener {

    public final int actionIndex;
    public final DrawingCanvasView canvasView;

    public DrawingActionClickListener(@NonNull DrawingCanvasView drawingCanvasView,
                                      int actionType) {
        this.actionIndex = actionType;
        this.canvasView = drawingCanvasView;
    }

    @Override
    public void onClick(View v) {
        switch (this.actionIndex) {
            case 0: {
                // reading the static field makes sure the view class is initialized
                int stable = StudyDrawView.$stable;
                this.canvasView.paths.clear();
                this.canvasView.invalidate();
                break;
            }
            default: {
                int stable = StudyDrawView.$stable;
                // Does nothing on an empty list, so extra clicks after the last path is gone
                // change nothing.
                kotlin.collections.CollectionsKt.removeLastOrNull(this.canvasView.paths);
                this.canvasView.invalidate();
                break;
            }
        }
    }
}
