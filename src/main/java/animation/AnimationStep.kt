package animation

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import androidx.annotation.AnimRes

/**
 * One step of an [AnimationQueue]: [startDelay] ms after the step before it has ended, every view
 * of [views] runs the view animation [animRes] at the same time.
 */
class AnimationStep(
    val context: Context,
    val views: List<View>,
    @AnimRes val animRes: Int,
    val startDelay: Long = 0L,
) {
    /**
     * Starts the animation on every view and returns how long the step runs, in ms.
     */
    fun start(): Long {
        var duration = 0L
        for (view in views) {
            val animation = AnimationUtils.loadAnimation(context, animRes)
            view.visibility = View.VISIBLE
            view.startAnimation(animation)
            duration = maxOf(duration, animation.startOffset + animation.duration)
        }
        return duration
    }

    fun cancel() {
        views.forEach { it.clearAnimation() }
    }
}
