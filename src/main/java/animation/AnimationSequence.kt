package animation

/**
 * Plays its [animations] one group after another, then runs [onAnimationFinished].
 */
class AnimationSequence {
    val animations = mutableListOf<ViewAnimation>()
    var onAnimationFinished: Runnable? = null
    private var queue: AnimationQueue? = null

    fun play() {
        queue?.cancel()
        val queue = AnimationQueue()
        this.queue = queue
        animations.forEach { queue.steps.addAll(it.steps()) }
        queue.listener = object : AnimationListener {
            override fun onStart() {}
            override fun onEnd() {
                onAnimationFinished?.run()
            }
        }
        queue.running = true
        queue.play()
    }

    /**
     * Stops any running group and empties the sequence.
     */
    fun reset() {
        queue?.cancel()
        queue = null
        animations.clear()
        onAnimationFinished = null
    }
}
