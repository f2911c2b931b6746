/*
 * Reacts to animator lifecycle events for a view according to kind. The cancelled flag is used to
 * skip end-of-animation work after a cancel; Android calls onAnimationEnd after onAnimationCancel,
 * so the flag is already set when the end handler runs. For kind 0, each finished stroke animation
 * bumps the CharacterView's stroke index and starts a short fade, then either chains the next
 * stroke or clears the stroke state.
 */
package com.mivirio.iknow.view

import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * Kind 0 advances CharacterView strokes, kind 1 hides a View when its animation ends, and kind 2
 * shows a View when its animation starts and hides it when it ends.
 */
class ViewAnimatorListener(val target: Any, val kind : Int) : AnimatorListenerAdapter() {

	/**
	 * Set by onAnimationCancel for kinds 0 and 2, or set up front by the secondary constructor for
	 * kind 1.
	 */
	var cancelled = false


	override fun onAnimationStart(animation: android.animation.Animator) {
		if (kind == 1) {
			val target = target as View
			// A kind 1 listener built with cancelled true shows its view at start.
			if (cancelled) {
				target.visibility = View.VISIBLE
			}
		}
		if (kind == 2) {
			val target = target as View
			target.visibility = View.VISIBLE
			// Restarting a kind 2 animation clears an earlier cancel, so the next end hides the
			// view again.
			cancelled = false
		}
	}

	override fun onAnimationEnd(animation: android.animation.Animator) {
		when (kind) {
			0 -> {
				val target = target as CharacterView
				if (!cancelled) {
					target.currentStroke++

					val previous = target.fadeAnimator
					// Only one fade runs at a time; the previous fade is cancelled before its
					// replacement is stored.
					previous?.cancel()

					val animator = ValueAnimator.ofInt(0, 255)
					animator.duration = 200
					animator.interpolator = LinearInterpolator()
					animator.addUpdateListener(AnimatorUpdateAdapter(target,0))
					animator.addListener(ViewAnimatorListener2(target,0))
					// reverse plays the 0..255 range backwards, from 255 down to 0, over 200 ms.
					animator.reverse()

					target.fadeAnimator = animator

					// Chaining continues until the index reaches the number of transformed paths.
					if (target.currentStroke < target.transformedPaths.size) {
						// Animate next stroke.
						target.startAnimation(0)
					} else {
						// All strokes complete; finish animation.
						target.strokeAnimator = null
						target.dashEffect = null
					}

				}

			}
			1 -> {
				val target = target as View

				if (!cancelled)
					target.visibility = View.INVISIBLE
			}
			else -> {
				val target = target as View
				if (!cancelled) {
					target.visibility = View.INVISIBLE
				}
			}
		}
	}


	override fun onAnimationCancel(animation: android.animation.Animator) {
		if (kind == 0 || kind == 2) {
			cancelled = true
		} else {
			// Kind 1 ignores cancels, so its end still hides the view unless the constructor
			// preset cancelled.
			super.onAnimationCancel(animation)
		}
	}

	/**
	 * Passing true keeps a kind 1 view visible, because start shows it and end leaves it alone.
	 */
	constructor(view: View, cancelled : Boolean) : this(view, 1){
		this.cancelled = cancelled
	}
}
