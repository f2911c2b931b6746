package anim

import android.view.animation.Animation
import android.view.animation.ScaleAnimation

/**
 * Grows the view from nothing to full size about its centre; callers set the duration and an
 * overshooting interpolator for the bounce.
 */
class BounceAnimation : ScaleAnimation(
    0f, 1f, 0f, 1f,
    Animation.RELATIVE_TO_SELF, 0.5f,
    Animation.RELATIVE_TO_SELF, 0.5f
)
