/*
 * Bold, centred text cell for a single letter that draws an optional white underline and an
 * optional translucent highlight behind its text. setTextSize is overridden so that every size
 * change treats the value as pixels and rescales the padding and minimum size. The constructor
 * also goes through this override, because an int argument widens to the float overload.
 */
package com.mivirio.iknow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.mivirio.iknow.utils.DensityUtils;

public final class LetterTextView extends AppCompatTextView {

    public final int textWidthHint;
    public final Paint overlayPaint;
    public final Paint highlightPaint;

    public boolean highlighted;
    public boolean underlined;

    public LetterTextView(@NonNull Context context, int textSize, int textWidthHint) {
        super(context);

        this.textWidthHint = textWidthHint;

        this.highlighted = false;
        this.overlayPaint = new Paint();

        this.highlightPaint = new Paint();
        // White at alpha 0x4C, about 30 percent opaque, so the text stays readable over it.
        this.highlightPaint.setColor(0x4CFFFFFF);
        this.highlightPaint.setStyle(Paint.Style.FILL);

        this.setTextSize(textSize);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        this.setText(" ");

        this.underlined = true;
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {

        Paint overlayPaint = this.overlayPaint;
        overlayPaint.setColor(Color.WHITE);
        overlayPaint.setStrokeWidth(DensityUtils.density * 2F);

        // The underline sits 2 dp above the bottom edge, and the highlight fills from the top
        // padding down to that line.
        int lineY = this.getHeight() - DensityUtils.dpToPx(2F);
        int leftX = 1;
        int rightX = this.getWidth() - 2;

        if (this.underlined) {
            canvas.drawLine(leftX, lineY, rightX, lineY, overlayPaint);
        }

        if (this.highlighted) {
            canvas.drawRect(leftX, this.getPaddingTop(), rightX, lineY, this.highlightPaint);
        }

        // Called last so the text is drawn over the line and the highlight.
        super.onDraw(canvas);
    }

    @Override
    public void setTextSize(float textSize) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // change padding

        int padding = (int)( (int)textSize * 0.1F + 0.5F );
        // Padding is 10 percent of the size, rounded: 40 px gives 4 at the sides and 8 at top and
        // bottom.
        this.setPadding(padding, padding*2, padding, padding*2);

        // change minWidth/Height

        this.setMinWidth((int)(this.getTextSize() + (float)this.getPaddingLeft() + (float)this.getPaddingRight()));
        // With size 40 and that padding, the minimums become 48 wide and 56 tall.
        this.setMinHeight((int)(this.getTextSize() + (float)this.getPaddingTop() + (float)this.getPaddingBottom()));

        this.invalidate();
    }
}
