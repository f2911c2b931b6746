/*
 * View that paints a white rounded rectangle of fixed size and, when its text field is non-empty,
 * a bold centred string on top of it. Size, text size and text position are fixed in the
 * constructor. Callers change only the text field and must invalidate the view to show the change.
 */
package com.mivirio.iknow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.mivirio.iknow.R;

public final class KeyPopupView extends View {

    public final GradientDrawable background;
    public final Paint textPaint;
    public final int width;
    public final int height;
    public final float textX;
    public final float textY;

    public String text;

    public KeyPopupView(@NonNull Context context,
                        int width,
                        int height,
                        int textSize) {
        super(context);

        this.width = width;
        this.height = height;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        this.background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { Color.WHITE, Color.WHITE });
        this.background.setShape(GradientDrawable.RECTANGLE);
        this.background.setCornerRadius(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5F, metrics));

        this.textPaint = new Paint();
        this.textPaint.setColor(ContextCompat.getColor(context, R.color.vkeyboard_popup_text));
        this.textPaint.setTextSize((float)textSize);
        this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextAlign(Paint.Align.CENTER);

        // Horizontal centre. With CENTER alignment, drawText centres the string on this x.
        this.textX = (float)(width / 2);
        // Baseline chosen so the text sits roughly in the middle, lifted by 7 dp. For example,
        // text size 40, height 100 and density 2 give (40 + 100 - 14) / 2 = 63.
        this.textY = (this.textPaint.getTextSize() +
                (float)height -
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7F, metrics)) / 2F;
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        // The bounds use the constructor size rather than the measured size, so the layout must
        // give the view at least that much area.
        this.background.setBounds(0, 0, this.width, this.height);
        this.background.draw(canvas);

        if (!TextUtils.isEmpty(this.text)) {
            canvas.drawText(this.text, this.textX, this.textY, this.textPaint);
        }
    }
}
