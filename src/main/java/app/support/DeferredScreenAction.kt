package app.support

import android.view.animation.Animation

/**
 * An action run when a view animation has ended; kind picks what it does. Kind 15: the pulse of
 * the loading owl has ended, so its listener springs the owl back.
 */
class DeferredScreenAction(val target: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            15 -> (target as Animation.AnimationListener).onAnimationEnd(null)
        }
    }
}
