/*
 * ViewAnimator preloaded with two ListeningItemView pages to switch between; the public listening
 * flag is not read here.
 */
package com.mivirio.iknow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

public class ListeningContentViewAnimator extends ViewAnimator {
    public boolean listening = false;

    public ListeningContentViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);

        addView(new ListeningItemView(context));
        addView(new ListeningItemView(context));
    }
}
