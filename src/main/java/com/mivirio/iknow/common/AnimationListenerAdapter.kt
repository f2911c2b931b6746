package com.mivirio.iknow.common

import android.view.animation.Animation

/**
 * Generic no-op [Animation.AnimationListener] implementation
 */
abstract class AnimationListenerAdapter : Animation.AnimationListener {
    /**
     * No-op.
     */
    override fun onAnimationStart(animation: Animation) {}

    /**
     * No-op.
     */
    final override fun onAnimationRepeat(animation: Animation) {}
}
