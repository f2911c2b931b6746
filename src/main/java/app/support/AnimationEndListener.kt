/*
 * Runs when an animation ends: for kind 2 it treats target as a QuickReviewRecallScreen, and once
 * the draw view's layout weight is 0 it hides that view and shows the part-of-speech label if the
 * label has non-blank text. Any other kind runs only the default handler.
 */
package app.support

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.LinearLayout

import com.mivirio.iknow.view.screen.QuickReviewRecallScreen


class AnimationEndListener(
    val target: Any,
    val kind: Int
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animator: Animator) {
        when (kind) {
            2 -> {
                super.onAnimationEnd(animator)

                val getTarget = (target as QuickReviewRecallScreen)

                val layoutParams = getTarget.studyDrawView.layoutParams as LinearLayout.LayoutParams
                // Only a weight of exactly 0.0f triggers the changes; any other weight leaves both
                // views as they are.
                if (layoutParams.weight == 0.0f) {
                    getTarget.studyDrawView.visibility = View.GONE

                    val partOfSpeech = getTarget.partOfSpeechTextView.text

                    if (partOfSpeech != null && !partOfSpeech.isBlank()) {
                        getTarget.partOfSpeechTextView.visibility = View.VISIBLE
                    }
                }
            }
            else -> super.onAnimationEnd(animator)
        }
    }
}
