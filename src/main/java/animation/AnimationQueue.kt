package animation

import android.os.Handler
import android.os.Looper

/**
 * Plays its [steps] one after another on the main thread; [listener] hears of the end of the last
 * step. The caller sets [running] and tells the listener of the start before calling [play].
 */
class AnimationQueue {
    val steps = mutableListOf<AnimationStep>()
    var listener: AnimationListener? = null
    var running = false
    private val handler = Handler(Looper.getMainLooper())

    fun play() {
        playStep(0)
    }

    private fun playStep(index: Int) {
        if (!running) return
        if (index >= steps.size) {
            running = false
            listener?.onEnd()
            return
        }
        val step = steps[index]
        handler.postDelayed({
            if (running) {
                handler.postDelayed({ playStep(index + 1) }, step.start())
            }
        }, step.startDelay)
    }

    /**
     * Stops the queue where it stands and forgets its steps; the listener is not told.
     */
    fun cancel() {
        running = false
        handler.removeCallbacksAndMessages(null)
        steps.forEach { it.cancel() }
        steps.clear()
    }
}
