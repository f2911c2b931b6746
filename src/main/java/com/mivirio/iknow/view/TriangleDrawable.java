/*
 * Drawable that fills a triangle spanning the canvas clip bounds, pointing up or down, with an
 * optional shadow underneath. The path and rectangle are reused and rebuilt on every draw, so the
 * shape follows the current clip. Alpha and the colour filter reach only the fill paint, and the
 * shadow keeps its own colour.
 */
package com.mivirio.iknow.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TriangleDrawable extends Drawable {

    public final TriangleDrawable$ArrowDirection direction;
    public final Paint fillPaint;
    public final Paint shadowPaint;
    public final Rect bounds;
    public final Path path;
    public final float tailOffset;

    public TriangleDrawable(@NonNull TriangleDrawable$ArrowDirection direction,
                     int fillColor,
                     int shadowColor,
                     float tailOffset) {

        this.bounds = new Rect();
        this.path = new Path();
        this.direction = direction;
        this.tailOffset = tailOffset;

        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(fillColor);

        this.shadowPaint = new Paint();
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setStyle(Paint.Style.FILL);
        this.shadowPaint.setColor(shadowColor);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = this.bounds;
        // Reads the current clip rather than getBounds, so the triangle fills whatever area the
        // canvas clip allows.
        canvas.getClipBounds(bounds);

        Path path = this.path;
        path.reset();

        // set the points to create the triangle
        if (this.direction == TriangleDrawable$ArrowDirection.UP_ARROW) {
            path.moveTo(bounds.left, bounds.bottom);
            path.lineTo(bounds.centerX(), bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
        } else {
            // Any direction other than UP_ARROW gives a downward triangle, with its base along the
            // top edge and its tip at the bottom centre.
            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.centerX(), bounds.bottom);
            path.lineTo(bounds.right, bounds.top);
        }

        float tailOffset = this.tailOffset;
        // The shadow is drawn in place and again shifted down by tailOffset minus 1, so an offset
        // of 4 px gives a 3 px shift. The fill then covers the first copy and leaves a band below.
        if (tailOffset > 0F) {
            Paint shadowPaint = this.shadowPaint;
            canvas.drawPath(path, shadowPaint);
            canvas.save();
            canvas.translate(0F, tailOffset - 1F);
            canvas.drawPath(path, shadowPaint);
            canvas.restore();
        }

        canvas.drawPath(path, this.fillPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
