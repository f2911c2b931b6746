/*
 * Custom view that draws one bar per WeeklyStudyResult, with week labels, a dashed goal line and a
 * solid baseline. Each bar is scaled against the larger of the longest study time and twice the
 * daily target. onMeasure derives bar width, drawing height and label position from the view size
 * and bar count, and onDraw relies on those values. setData replaces the results, rebuilds one
 * rectangle per bar and recomputes the scale. onDraw then writes each bar's position into those
 * rectangles, and the touch listener set in the constructor receives this view.
 */
package com.mivirio.iknow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.mivirio.iknow.R;
import com.mivirio.iknow.model.ext.WeeklyStudyResult;

import java.util.ArrayList;
import java.util.List;

import tooltip.StudyTipPopup;

/**
 * Bar graph of weekly study results.
 *
 */
public final class WeeklyStudyGraph extends View {

    /**
     * Copy of the last non-empty list given to setData. Null entries are skipped when scaling and
     * drawing.
     */
    public final ArrayList<WeeklyStudyResult> results = new ArrayList<>();

    public final Paint fillPaint = new Paint();
    public final float cornerRadius;

    public final Paint goalPaint = new Paint();
    public final Paint baselinePaint = new Paint();
    public final Paint labelPaint = new Paint();

    public final RectF barRect = new RectF();

    /**
     * Starts at 8 so that onMeasure has a divisor and the rectangle list has a size before any
     * data arrives. setData then sets it to the list size.
     */
    public int barCount = 8;
    public float barSpacing;
    public float barWidth;
    public float barHeight;
    public float labelY;
    public final float labelHeight;

    public final DisplayMetrics displayMetrics;
    /**
     * One rectangle per bar, in the same order as results, refilled on every draw.
     */
    public ArrayList<RectF> barRects;
    public kotlin.jvm.functions.Function4<StudyTipPopup, View, Integer, Integer, kotlin.Unit> listener;

    /**
     * Both values use the unit returned by getStudyTime. A maxStudyTime of 0 makes every bar
     * height 0 and leaves the goal line at half height.
     */
    public long dailyTarget = 0L;
    public long maxStudyTime = 0L;

    /**
     * Class constructor.
     *
     * @param context     {@link Context} the context of the current class
     * @param attributeSet {@link AttributeSet} necessary for the superclass
     */
    public WeeklyStudyGraph(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        this.displayMetrics = context.getResources().getDisplayMetrics();

        this.barRects = new ArrayList<>();
        for (int i = 0; i < this.barCount; i++) {
            this.barRects.add(new RectF());
        }

        // read default values and attributes

        this.barSpacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                6f,
                this.displayMetrics
        );
        if (attributeSet != null) {
            // Only the first attribute of the styleable is read, as a dimension that replaces the
            // 6 dp spacing.
            TypedArray typed = context.obtainStyledAttributes(attributeSet, R.styleable.WeeklyStudyGraph);
            if (typed != null) {
                this.barSpacing = typed.getDimension(
                        0,
                        this.barSpacing
                );
                typed.recycle();
            }
        }

        // initialize the rect paint

        this.fillPaint.setColor(ContextCompat.getColor(context, R.color.app_blue_secondary));
        this.fillPaint.setAntiAlias(true);

        // initialize cornerRadius

        this.cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                5f,
                this.displayMetrics
        );

        // initialize the goal paint

        float dashLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5F, this.displayMetrics);
        float dashGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8F, this.displayMetrics);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dashLength, dashGap}, 0);

        this.goalPaint.setColor(0xFFC9D0DE);
        this.goalPaint.setStyle(Paint.Style.STROKE);
        this.goalPaint.setStrokeWidth(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2F, this.displayMetrics)
        );
        this.goalPaint.setPathEffect(dashPathEffect);

        // initialize the baseline paint

        this.baselinePaint.setStyle(Paint.Style.STROKE);
        this.baselinePaint.setStrokeWidth(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2F, this.displayMetrics)
        );
        this.baselinePaint.setColor(ContextCompat.getColor(context, R.color.border));

        // initialize the label paint

        this.labelPaint.setColor(ContextCompat.getColor(context, R.color.label_secondary));
        this.labelPaint.setAntiAlias(true);
        this.labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                12F, this.displayMetrics
        ));

        // A 48 dp band below the baseline is kept for the week labels and left out of the bar
        // height.
        this.labelHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48F, displayMetrics);

        this.setOnTouchListener(new WeeklyStudyGraphTouchListener(this, context));

        // populate display data for the layout editor

        if (isInEditMode()) {

            // 2500 × 60 × 60 = 9,000,000, the sample daily target.
            this.dailyTarget = 2500L * 60L * 60L;

            // Results are still empty here, so this leaves maxStudyTime at 0. setData below
            // computes the real value.
            this.updateMaxStudyTime();

            this.invalidate();

            // Eight sample weeks so the layout preview shows bars. setData stores the null
            // listener.
            ArrayList<WeeklyStudyResult> results = new ArrayList<>();
            results.add(new WeeklyStudyResult(2017, 43, 9300000L, 239, 0));
            results.add(new WeeklyStudyResult(2017, 50, 9500000L, 144, 0));
            results.add(new WeeklyStudyResult(2017, 57, 4500L * 60L * 60L, 421, 0));
            results.add(new WeeklyStudyResult(2017, 64, 2500L * 60L * 60L, 314, 0));
            results.add(new WeeklyStudyResult(2017, 73, 3500L * 60L * 60L, 399, 0));
            results.add(new WeeklyStudyResult(2017, 80, 3000L * 60L * 60L, 333, 0));
            results.add(new WeeklyStudyResult(2017, 87, 4900L * 60L * 60L, 528, 0));
            results.add(new WeeklyStudyResult(2017, 94, 6400000L, 140, 0));
            this.setData(results, null);
        }
    }

    /**
     * Takes the larger of the longest study time and twice the daily target, so the goal line can
     * sit no higher than half the bar height. With the preview data the longest time is 17,640,000
     * and twice the target is 18,000,000, which gives 18,000,000. Empty results or all-null
     * entries leave 0.
     */
    public final void updateMaxStudyTime() {
        maxStudyTime = 0;
        for (WeeklyStudyResult result : this.results) {
            if (result != null) {
                this.maxStudyTime = Math.max(
                        Math.max(result.getStudyTime(), this.maxStudyTime),
                        dailyTarget*2);
            }
        }
    }

    /**
     * Sets new week data and a listener for graph views.
     *
     * @param data {@link List} of {@link WeeklyStudyResult}. if empty, the call will be ignored
     * @param listener shows a bar's study tip popup
     */
    public final void setData(@NonNull List<WeeklyStudyResult> data,
                        @Nullable kotlin.jvm.functions.Function4<StudyTipPopup, View, Integer, Integer, kotlin.Unit> listener) {

        // An empty list keeps the previous results, bar count and listener.
        if (data.isEmpty()) {
            return;
        }

        this.listener = listener;

        // clear current results

        this.results.clear();
        this.results.addAll(data);
        this.barCount = this.results.size();

        // A fresh list whose size matches the new bar count, so onDraw can index it by bar.
        this.barRects = new ArrayList<>();
        for (int i = 0; i < this.barCount; i++) {
            this.barRects.add(new RectF());
        }

        this.updateMaxStudyTime();

        this.invalidate();
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // Every y value below is relative to the top padding.
        canvas.translate(0F, this.getPaddingTop());

        // draw the bars

        if (!this.results.isEmpty()) {

            canvas.save();

            float x = 0.0F;
            for (int i = 0; i < this.barCount; i++) {

                // the canvas is moved bar by bar, x tracks the absolute position
                float offset;
                // The canvas moves left to right, first by the start padding and then by bar width
                // plus spacing for each later bar. x repeats the same sums for the stored
                // rectangle: padding 16, width 40 and spacing 12 put bars at 16, 68 and 120.
                if (i > 0) {
                    offset = this.barWidth + this.barSpacing;
                } else {
                    offset = this.getPaddingStart();
                }
                canvas.translate(offset, 0F);

                if (i > 0) {
                    x = x + offset;
                } else {
                    x = offset;
                }

                RectF barRect = this.barRects.get(i);

                barRect.left = x;
                barRect.right = this.barWidth + x;
                // The stored rectangle starts with no height at the baseline and keeps that for a
                // null entry.
                barRect.top = this.barHeight;
                barRect.bottom = this.barHeight;

                WeeklyStudyResult barData = this.results.get(i);
                if (barData != null) {

                    float barHeight = 0F;
                    // When maxStudyTime is 0 the height stays 0, so no bar shows.
                    if (this.maxStudyTime != 0L) {

                        // calculate bar height

                        float minBarHeight = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                5F,
                                this.displayMetrics
                        );

                        long studyTime = barData.getStudyTime();
                        // 9,000,000 out of 18,000,000 with a drawing height of 200 gives 100. A
                        // non-zero time that scales below 5 dp is raised to 5 dp so it stays
                        // visible, and a zero time stays flat.
                        barHeight = (float) ((double)(studyTime * this.barHeight) / (double)this.maxStudyTime);

                        if (studyTime > 0) {
                            barHeight = Math.max(barHeight, minBarHeight);
                        } else {
                            barHeight = 0;
                        }
                    }

                    // calculate top value and draw the bar

                    float barTop = this.barHeight - barHeight;

                    // x is 0 because the canvas has already been moved to this bar.
                    this.barRect.set(0F, barTop, this.barWidth, this.barHeight);
                    canvas.drawRoundRect(this.barRect, cornerRadius, cornerRadius, this.fillPaint);

                    // square off the bottom corners

                    this.barRect.set(0F, barTop + (this.barHeight - barTop) / 2, this.barWidth, this.barHeight);
                    // The lower half was redrawn as a plain rectangle, so only the top corners
                    // stay rounded.
                    canvas.drawRect(this.barRect, this.fillPaint);

                    // draw the dateLabel

                    String dateLabel = barData.getWeekShortName();
                    float labelWidth = this.labelPaint.measureText(dateLabel);
                    // Centres the label under the bar on the precomputed label line.
                    canvas.drawText(dateLabel, (this.barWidth - labelWidth) / 2, this.labelY, this.labelPaint);

                    // recalculate bar rect

                    barRect.top = barTop + this.getPaddingTop();
                    // The bottom stays at barHeight, while the line above adds the top padding to
                    // the top because the canvas is shifted by it.
                    barRect.bottom = this.barHeight;
                }
            }

            canvas.restore();
        }

        // draw goal line

        float goalLineY = this.barHeight / 2F;
        // The line defaults to half the bar height when either value is 0.
        if (this.maxStudyTime != 0L && this.dailyTarget != 0L) {
            // The line sits barHeight / factor above the baseline but never above half height. Max
            // 18,000,000, target 9,000,000 and height 200 give a factor of 2, so the line is 100
            // px up at y = 100.
            double factor = (double) this.maxStudyTime / (double) this.dailyTarget;
            goalLineY = this.barHeight - Math.min(
                    (float) ((double) this.barHeight / factor),
                    goalLineY
            );
        }
        // Spans the full measured width, padding included.
        canvas.drawLine(0F, goalLineY, this.getMeasuredWidth(), goalLineY, this.goalPaint);

        // draw baseline

        canvas.drawLine(0F, this.barHeight, this.getMeasuredWidth(), this.barHeight, this.baselinePaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // compute bar width

        float intraBarSpacing = this.getPaddingStart() + this.getPaddingEnd();
        // Spreads the padding over the bars and trims each spacing by spacing / (barCount - 1).
        // With paddings of 16 and 16, spacing 12 and 8 bars, this gives 32/8 = 4 plus 12 - 12/7 ≈
        // 10.29, about 14.29 in all.
        float totalSpacing = (intraBarSpacing / this.barCount) + (this.barSpacing - (this.barSpacing / (this.barCount - 1)));
        // The width is divided by barCount in int arithmetic, so 400 gives 50 and then about 35.71
        // per bar. Bar height below is what remains after the paddings and the label band: 300
        // minus 16, 96 and 16 leaves 172.
        this.barWidth = this.getMeasuredWidth() / this.barCount - totalSpacing;

        // set bar height

        this.barHeight = this.getMeasuredHeight() - (this.getPaddingTop() + this.labelHeight + this.getPaddingBottom());
        // Half the label band below the baseline, in the padded space that onDraw draws in.
        this.labelY = this.barHeight + this.labelHeight / 2F;
    }
}
