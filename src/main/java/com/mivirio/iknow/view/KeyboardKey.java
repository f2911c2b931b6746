/*
 * One key of a VirtualKeyboard, holding either a text label and hint or an icon, plus the bounds
 * and insets it is drawn in. draw paints the keyboard's shared normal or pressed background inside
 * the bounds shrunk by the insets, then centers the icon or label on top. bounds must be assigned
 * before draw is called.
 */
package com.mivirio.iknow.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * An object representing a keyboard key.
 */
public final class KeyboardKey  {

    public final VirtualKeyboard keyboard;
    public final String label;
    public final String hint;
    public final Drawable icon;
    /**
     * 0 from the label constructor, 1 from the icon constructor.
     */
    public final int kind;
    public final float labelSize;
    public final boolean showPopup;
    /**
     * Set from outside; draw reads it with no null check.
     */
    public Rect bounds;
    public int insetLeft = 0;
    public int insetTop = 0;
    public int insetRight = 0;
    public int insetBottom = 0;

    public KeyboardKey(VirtualKeyboard keyboard, String label, String hint, float labelSize, boolean showPopup) {
        this.keyboard = keyboard;
        this.label = label;
        this.hint = hint;
        this.icon = null;
        this.kind = 0;
        this.labelSize = labelSize;
        this.showPopup = showPopup;
    }

    public KeyboardKey(VirtualKeyboard keyboard, Drawable icon, float labelSize) {
        this.keyboard = keyboard;
        this.label = null;
        this.hint = null;
        this.icon = icon;
        this.kind = 1;
        this.labelSize = labelSize;
        this.showPopup = false;
    }

    public void draw(Canvas canvas, boolean pressed) {
        Drawable keyDrawable;

        Paint textPaint = keyboard.textPaint;
        if(pressed) {
            keyDrawable = keyboard.keyHoverDrawable;
        } else {
            keyDrawable = keyboard.keyDrawable;
        }

        // Render background and key name
        if(keyDrawable != null) {
            keyDrawable.setBounds(
                    bounds.left + insetLeft,
                    bounds.top + insetTop,
                    bounds.right - insetRight,
                    bounds.bottom - insetBottom);
            keyDrawable.draw(canvas);
        }
        if(icon != null) {
            // Centers the icon at its intrinsic size with equal padding on each side. E.g. a key
            // 100 wide with a 40-wide icon gets 30 on each side. An icon larger than the key gives
            // negative padding and spills past it.
            int keyIconLeftPadding = (bounds.width() - icon.getIntrinsicWidth()) / 2;
            int keyIconTopPadding = (bounds.height() - icon.getIntrinsicHeight()) / 2;
            icon.setBounds(
                    bounds.left + keyIconLeftPadding,
                    bounds.top + keyIconTopPadding,
                    bounds.right - keyIconLeftPadding,
                    bounds.bottom - keyIconTopPadding);
            icon.draw(canvas);
        } else {
            // drawText positions by the paint's alignment, so the label is horizontally centered
            // only if the keyboard's textPaint is center-aligned.
            float labelX = (bounds.width()/2) + bounds.left;
            // Baseline sits half of (text size + height - 10) below the top. E.g. top 0, height
            // 100 and text size 40 give 65.
            float labelY = bounds.top + (textPaint.getTextSize() + bounds.height() - 10.0f) / 2.0f;
            // Only label keys reach here, since icon keys take the branch above.
            canvas.drawText(label, labelX, labelY, textPaint);
        }

    }

}
