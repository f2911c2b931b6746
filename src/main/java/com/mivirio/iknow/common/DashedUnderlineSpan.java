/*
 * Draws a dashed line under one fixed character range, as a LineBackgroundSpan that is asked to
 * draw once per line of text. The range is set at construction. drawBackground measures, with the
 * line's paint, the text before the range and the text inside it to get the x positions. It then
 * strokes a path a fixed offset below the baseline. The dashed paint is built once in the
 * constructor, and the single path is reset and reused on each draw.
 */
package com.mivirio.iknow.common;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.style.LineBackgroundSpan;

import com.mivirio.iknow.utils.DensityUtils;

public final class DashedUnderlineSpan implements LineBackgroundSpan {

    public static final int underlineOffset = DensityUtils.dpToPx(2.0f);
    public static final int dashLength = DensityUtils.dpToPx(1.0f);
    public static final int gapLength = DensityUtils.dpToPx(3.0f);
    public static final int strokeWidth = DensityUtils.dpToPx(1.0f);

    public final Path path;
    public final Paint paint;
    public final int start;
    public final int end;

    /**
     * Initializes a new instance of {@link DashedUnderlineSpan}
     * @param start start position (inclusive) of the underline
     * @param end end position (exclusive) of the underline
     */
    public DashedUnderlineSpan(final int start, final int end) {
        this.start = start;
        this.end = end;
        path = new Path();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        final float[] intervals = {dashLength, gapLength};
        // The pattern alternates a 1dp dash with a 3dp gap. The phase of gapLength shifts where
        // the pattern starts along the line.
        paint.setPathEffect(new DashPathEffect(intervals, gapLength));
        paint.setStrokeWidth(strokeWidth);
        // Semi-transparent white
        paint.setColor(-2130706433);
    }

    @Override
    public final void drawBackground(
            final Canvas c, final Paint p,
            final int left, final int right, final int top, final int baseline, final int bottom,
            final CharSequence text, final int start, final int end,
            final int lineNumber) {
        final int s = this.start;
        final int e = this.end;
        // Skips drawing when the span starts before this line's start or past the text. An end
        // beyond the text is also skipped, so measureText never reads out of range.
        if (s < start || s > text.length()) {
            return;
        }
        if (e > text.length()) {
            return;
        }
        // Example: with a line start of 0, s=3 and e=6, xStart is the width of characters 0 to 3
        // and xEnd adds the width of characters 3 to 6.
        final float xStart = p.measureText(text, start, s);
        final float xEnd = xStart + p.measureText(text, s, e);
        // The underline sits underlineOffset pixels (2dp) below the baseline.
        final int y = baseline + underlineOffset;
        path.reset();
        path.moveTo(xStart, y);
        path.lineTo(xEnd, y);
        c.drawPath(path, paint);
    }

}
