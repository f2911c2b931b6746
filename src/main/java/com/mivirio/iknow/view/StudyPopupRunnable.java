/*
 * Shows the popup carried by the scroller target's pending DisplayStudyPopupEvent, sitting above
 * the anchor and centered on the anchor's x plus xOffset. It measures the popup content and works
 * out how far the bubble spills past the visible display frame on each side. It then moves the
 * bottom arrow and the grow animation's pivot by those amounts. A popup already showing is only
 * moved; a new one is shown and grows from the arrow tip while fading in.
 */
package com.mivirio.iknow.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.mivirio.iknow.R;
import com.mivirio.iknow.fragment.HomeFragment;
import com.mivirio.iknow.view.popup.StudyProgressPopup;

import tooltip.StudyTipPopup;

/**
 * Runnable that positions the study tip popup above its anchor and shows it, animating it in when it was not
 * already visible. This runnable should be put into a handler delay.
 */
public final class StudyPopupRunnable implements Runnable {

    public final CenteringSmoothScroller scroller;

    public StudyPopupRunnable(CenteringSmoothScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void run() {
        // Does nothing until a target has been assigned to the scroller.
        if(scroller.target != null) {
            // The cast requires the pending event to be a DisplayStudyPopupEvent, or a
            // ClassCastException is thrown.
            StudyProgressPopup.DisplayStudyPopupEvent event = (StudyProgressPopup.DisplayStudyPopupEvent) scroller.target.getPendingEvent();
            boolean showOver = HomeFragment.initialLoad;
            StudyTipPopup popup = event.popup;
            View anchor = event.anchor;
            int xOffset = event.xOffset;
            int yOffset = event.yOffset;

            // Compute the anchor popup location
            Context context = popup.context;
            int anchorWidth = anchor.getWidth();
            int anchorHeight = anchor.getHeight();
            int[] anchorLocation = new int[2];
            anchor.getLocationOnScreen(anchorLocation);
            int anchorX = anchorLocation[0];
            int anchorY = anchorLocation[1];

            // Compute the popup size
            int bubbleWidthSpec = View.MeasureSpec.makeMeasureSpec(anchorWidth, View.MeasureSpec.UNSPECIFIED);
            int bubbleHeightSpec = View.MeasureSpec.makeMeasureSpec(anchorHeight, View.MeasureSpec.UNSPECIFIED);
            popup.getContentView().measure(bubbleWidthSpec, bubbleHeightSpec);
            int bubbleWidth = popup.getContentView().getMeasuredWidth();
            int bubbleHeight = popup.getContentView().getMeasuredHeight();
            int bubbleHalfWidth = bubbleWidth / 2;

            // Position the bubble
            int bubbleX = anchorX + xOffset - bubbleHalfWidth;
            // Puts the bubble's bottom edge at the anchor's top plus yOffset.
            int bubbleY = anchorY - bubbleHeight + yOffset;

            // Adjust for screen bounds
            Rect displayFrame = new Rect();
            anchor.getWindowVisibleDisplayFrame(displayFrame);
            int left = displayFrame.left;
            // The part hanging past the frame's left edge. E.g. frame left 0 and bubbleX -20 give
            // 20; zero when inside.
            int leftCutOff = bubbleX < left ? left - bubbleX : 0;
            int right = bubbleX + bubbleWidth;
            // The same for the right edge. E.g. bubble 100..400 against frame right 380 gives 20.
            int rightCutOff = right > displayFrame.right ? right - displayFrame.right : 0;

            // Style and position the arrow
            Resources resources = context.getResources();
            ImageView arrow = popup.getContentView().findViewById(R.id.arrow_bottom);
            int arrowColor = ContextCompat.getColor(context, R.color.background_highlight);
            int shadowColor = ContextCompat.getColor(context, R.color.background_navigation);
            float shadowWidth = resources.getDimension(R.dimen.home_study_popup_arrow_shadow_height);
            arrow.setBackground(new TriangleDrawable(TriangleDrawable$ArrowDirection.DOWN_ARROW, arrowColor, shadowColor, shadowWidth));
            int arrowWidth = resources.getDimensionPixelSize(R.dimen.arrow_icon_width);
            ((LinearLayout.LayoutParams) arrow.getLayoutParams()).leftMargin = bubbleHalfWidth - (arrowWidth / 2) - leftCutOff + rightCutOff;
            arrow.requestLayout();

            // Show and animate the popup
            if(popup.isShowing()) {
                // A size of -1 keeps the current width and height, and no animation is replayed.
                popup.update(bubbleX, bubbleY, -1, -1);
            } else {
                popup.showAtLocation(anchor, Gravity.NO_GRAVITY,  bubbleX, bubbleY);
                float width = bubbleWidth;
                View contentView = popup.getContentView();
                AnimationSet set = new AnimationSet(true);
                // Grow out of the arrow tip at the bottom of the bubble
                set.addAnimation(new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                        Animation.RELATIVE_TO_SELF, (width / 2.0f - leftCutOff + rightCutOff) / width,
                        Animation.RELATIVE_TO_SELF, 1.0f));
                set.addAnimation(new AlphaAnimation(0.0f, 1.0f));
                set.setDuration(250L);
                // Keeps the full scale and opacity once the 250 ms animation ends.
                set.setFillAfter(true);
                contentView.startAnimation(set);
            }

        }

    }

}
