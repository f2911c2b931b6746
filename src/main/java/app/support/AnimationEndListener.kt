package app.support

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewOverlay
import android.widget.LinearLayout

import com.mivirio.iknow.view.screen.QuickReviewRecallScreen
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.slider.Slider
import com.google.android.material.transformation.ExpandableTransformationBehavior

import fab.FabAnimationHelper
import indicator.LoopingAnimation
import progress.IndeterminateAnimationDelegate
import sliding.SlideController
import com.mivirio.iknow.utils.StringUtils as StringChecks

/**
 * kind selects the type of target. A mismatch throws ClassCastException when the callback runs.
 */
class AnimationEndListener(
    val target: Any,
    val kind: Int
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animator: Animator) {
        when (kind) {
            0 -> (target as AnimatorTracker).run {
                // The field is cleared only if it still refers to this animator. A newer animator
                // started in the meantime stays recorded.
                if (currentAnimator === animator) {
                    currentAnimator = null
                }
            }
            1 -> (target as SlideController).let {
                it.view.translationY = 0f
                it.setOffset(0f)
            }
            10 -> (target as FabAnimationHelper).run {
                animState = 0
                currentAnimator = null
            }
            4 -> (target as SideSheetBehavior<*>).let {
                it.f(5)
                it.y?.get()?.apply {
                    requestLayout()
                }
            }
            5 -> {
                super.onAnimationEnd(animator)
                val slider = target as Slider
                val group = ContentViewFinder.getContentView(slider)
                // Value labels added to the content view's overlay are removed from it once the
                // animation ends.
                val overlay = if (group == null) null else MultiAdapter(group)
                for (label in slider.u) {
                    (overlay!!.target as ViewOverlay).remove(label)
                }
            }
            6 -> (target as HideBottomViewOnScrollBehavior<*>).q = null
            7 -> (target as BottomSheetBehavior<*>).let {
                it.r(5)
                it.d0?.get()?.apply {
                    requestLayout()
                }
            }
            8 -> (target as LoopingAnimation).let {
                it.resetState()
                it.animator.start()
            }
            9 -> (target as ExpandableTransformationBehavior).e = null
            2 -> {
                super.onAnimationEnd(animator)

                val getTarget = (target as QuickReviewRecallScreen)

                val layoutParams = getTarget.studyDrawView.layoutParams as LinearLayout.LayoutParams
                // A weight of 0 means the draw view has collapsed. It is then hidden, and part of
                // speech is shown only when it has non-blank text.
                if (layoutParams.weight == 0.0f) {
                    getTarget.studyDrawView.visibility = View.GONE

                    val partOfSpeech = getTarget.partOfSpeechTextView.text

                    if (partOfSpeech != null && !StringChecks.isBlank(partOfSpeech)) {
                        getTarget.partOfSpeechTextView.visibility = View.VISIBLE
                    }
                }
            }
            else -> super.onAnimationEnd(animator)
        }
    }

    override fun onAnimationRepeat(animator: Animator) {
        when (kind) {
            3 -> {
                super.onAnimationRepeat(animator)
                val delegate = target as IndeterminateAnimationDelegate
                // The index advances by 4 and wraps. Example: with 3 colors, index 0 becomes 1.
                delegate.colorIndex = (delegate.colorIndex + 4) % delegate.spec.indicatorColors.size
            }
            else -> super.onAnimationRepeat(animator)
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (this.kind) {
            // The start of a role-10 animation sets animState to 2 and records the animator. Its
            // end resets animState to 0 and clears it.
            10 -> {
                val helper = target as FabAnimationHelper
                helper.view.setVisibilityInternal(0, false)
                helper.animState = 2
                helper.currentAnimator = animation
            }
            else -> super.onAnimationStart(animation)
        }
    }
}
