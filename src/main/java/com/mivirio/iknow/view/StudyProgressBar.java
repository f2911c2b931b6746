/*
 * Plain ProgressBar subclass that adds only the layout-inflation constructor.
 */
package com.mivirio.iknow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class StudyProgressBar extends ProgressBar {
    public StudyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
