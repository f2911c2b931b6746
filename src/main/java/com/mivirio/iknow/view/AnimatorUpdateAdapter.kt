/*
 * Routes ValueAnimator frames to one of several view updates picked by kind, casting target to the
 * type that kind expects, so a mismatched target and kind fails with ClassCastException on the
 * first frame. Kind 0 only redraws, kind 2 changes a layout weight, kind 3 fades a drawer scrim,
 * and kind 1, kind 4 and any other kind change an alpha.
 */
package com.mivirio.iknow.view

import android.animation.ValueAnimator
import android.widget.LinearLayout
import androidx.core.graphics.ColorUtils
import androidx.drawerlayout.widget.DrawerLayout
import com.mivirio.iknow.view.screen.QuickReviewRecallScreen

class AnimatorUpdateAdapter(val target: Any, val kind: Int) : ValueAnimator.AnimatorUpdateListener {
	override fun onAnimationUpdate(animation: ValueAnimator) {
		when (kind) {
			0 -> {
				target as CharacterView
				target.invalidate()
			}
			1 -> {
				target as ConcealableContentTextView
				// Kind 1 reads an Int, so its animator must be built with ofInt; kinds 2, 4 and
				// the default branch read Float values.
				val alpha = animation.animatedValue as Int
				val paint = target.maskPaint
				paint.color = ColorUtils.setAlphaComponent(paint.color, alpha)
				target.invalidate()
			}
			2 -> {
				target as QuickReviewRecallScreen
				val animationWeight = animation.animatedValue as Float
				val layoutParams = target.studyDrawView.layoutParams as LinearLayout.LayoutParams
				layoutParams.weight = animationWeight
				// Changing the weight alone does not reflow the row; requestLayout makes the
				// parent remeasure.
				target.studyDrawView.requestLayout()
			}
			3 -> {
				// The scrim follows the fraction, not the animated value: fraction 0 gives alpha
				// 0x99 (153), 0.5 gives 76, and 1 gives 0.
				target as DrawerLayout
				// Translucent black (0x99000000) whose alpha follows the animation's progress.
				target.setScrimColor(ColorUtils.setAlphaComponent(-1728053248,
					(0x99 * (1f - animation.animatedFraction)).toInt()))
			}
			4 -> {
				target as android.view.View
				val animatedValue = animation.animatedValue as Float
				target.alpha = animatedValue
			}
			else -> {
				target as android.graphics.drawable.Drawable
				val alpha = animation.animatedValue as Float
				// A 0..1 value becomes 0..255 here, so 0.5 gives 127 after truncation.
				target.alpha = (alpha * 255).toInt()
				target.invalidateSelf()
			}
		}
	}
}
