package com.mivirio.iknow.view;

import androidx.dynamicanimation.animation.DynamicAnimation;

/**
 * Restarts the loading owl's pulse when an animation ends, or resets its scale when the animation was canceled.
 */
public final class LoadingOwlAnimationEndListener implements DynamicAnimation.OnAnimationEndListener {

    public final LoadingOwlView owl;

    public LoadingOwlAnimationEndListener(LoadingOwlView owl) {
        this.owl = owl;
    }

    @Override
    public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        if(!canceled) {
            // Pulse again
            int flag = LoadingOwlView.$stable;
            // Pulsing again on every uncanceled end loops the animation until it is canceled.
            owl.pulse();
        } else {
            // Canceled: restore the image's normal scale
            owl.loadingImage.setScaleX(1.0f);
            owl.loadingImage.setScaleY(1.0f);
        }
    }

}
