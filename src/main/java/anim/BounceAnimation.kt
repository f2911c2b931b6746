package anim

import android.view.animation.Animation
import android.view.animation.ScaleAnimation

/** Grows the view from nothing to full size about its centre; an overshooting interpolator makes it bounce. */
class BounceAnimation : ScaleAnimation(
    0f, 1f, 0f, 1f,
    Animation.RELATIVE_TO_SELF, 0.5f,
    Animation.RELATIVE_TO_SELF, 0.5f
)
