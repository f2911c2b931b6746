/*
 * Animator listener that resets a flag on its target view when the animation ends, while the
 * start, cancel and repeat callbacks do nothing. Type 0 clears the fade animator reference of a
 * CharacterView, and any other type marks a ConcealableContentTextView as no longer animating.
 */
package com.mivirio.iknow.view;

import android.animation.Animator;
import android.view.View;

import androidx.annotation.NonNull;

public final class ViewAnimatorListener2 implements Animator.AnimatorListener {

    public final int animationType;
    public final View targetView;

    public ViewAnimatorListener2(@NonNull View view, int animationType) {
        this.animationType = animationType;
        this.targetView = view;
    }

    private void handleStart(@NonNull Animator animation) {

    }

    private void handleEnd(@NonNull Animator animation) {

    }

    private void handleRepeat(@NonNull Animator animation) {

    }

    private void handleCancel(@NonNull Animator animation) {

    }

    private void handlePause(@NonNull Animator animation) {

    }

    private void handleResume(@NonNull Animator animation) {

    }

    @Override
    public void onAnimationStart(@NonNull Animator animation) {
        int animationType = this.animationType;
    }

    @Override
    public void onAnimationEnd(@NonNull Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so a cancelled animation resets the
        // flag as well. The cast throws ClassCastException if the view does not match the
        // animation type.
        switch (animationType) {
            case 0:
                ((CharacterView) this.targetView).fadeAnimator = null;
                break;
            default:
                ((ConcealableContentTextView) this.targetView).animating = false;
                break;
        }
    }

    @Override
    public void onAnimationCancel(@NonNull Animator animation) {
        int animationType = this.animationType;
    }

    @Override
    public void onAnimationRepeat(@NonNull Animator animation) {
        int animationType = this.animationType;
    }
}
