/*
 * Layout parameters that add row and column span, row and column index and a full-span flag to
 * width and height. No constructor sets the added fields, so they start at 0 or false, and the
 * copying constructor takes only width and height.
 */
package com.mivirio.iknow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CustomLayoutParams extends ViewGroup.LayoutParams {

    public int rowSpan;
    public int columnSpan;
    public int rowIndex;
    public int columnIndex;
    public boolean fullSpan;

    public CustomLayoutParams(int width, int height) {
        super(width, height);
    }

    public CustomLayoutParams(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomLayoutParams(@NonNull ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }
}
