package com.mivirio.iknow.view

import android.animation.ValueAnimator
import android.graphics.DashPathEffect

/**
 * Draws the stroke in progress: the dash shows the part drawn so far and the gap hides the rest.
 */
class CharacterPathAnimatorListener(
    private val view: CharacterView,
    private val animator: ValueAnimator,
    private val pathLength: Float
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val progress = animator.animatedValue as Float
        view.dashEffect = DashPathEffect(floatArrayOf(pathLength, pathLength), pathLength * (1f - progress))
        view.invalidate()
    }
}
