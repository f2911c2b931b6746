package com.mivirio.iknow.common;

import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * Stores a bold text paint and a padded width for a particular
 * text size.
 * 
 */
public final class BoldTextMetrics {
    public final TextPaint paint = new TextPaint();
    public final float width;
    
    /**
     * Initializes a new instance of {@link BoldTextMetrics}.
     * 
     * @param pixelSize
     *      the text size in pixels
     */
    public BoldTextMetrics(final int pixelSize) {

        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(pixelSize);

        //  Padding of about 10% of the text size on each side.
        int padding = (int)(pixelSize * 0.10f + 0.5f);
        // Example: 24 px gives padding int(2.4 + 0.5) = 2 and width 28; adding 0.5 rounds to the
        // nearest pixel.
        width = pixelSize + 2 * padding;
    }
}
