/*
 * ViewSwitcher that slides pages horizontally: showNext brings the new page in from the right and
 * showPrevious brings it in from the left. Each of those methods sets its own animations before
 * switching, so showNextWithoutAnimation clearing them does not affect later animated calls.
 */
package com.mivirio.iknow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewSwitcher;

import com.mivirio.iknow.R;

public class SlidingViewSwitcher extends ViewSwitcher {
    public SlidingViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void showNextWithoutAnimation() {
        setInAnimation(null);
        setOutAnimation(null);
        super.showNext();
    }

    @Override
    public final void showNext() {
        setInAnimation(getContext(), R.anim.quick_slide_in_right);
        setOutAnimation(getContext(), R.anim.quick_slide_out_left);
        super.showNext();
    }

    @Override
    public final void showPrevious() {
        setInAnimation(getContext(), R.anim.quick_slide_in_left);
        setOutAnimation(getContext(), R.anim.quick_slide_out_right);
        super.showPrevious();
    }
}
