package animation

/**
 * Told when an animation queue starts and when its last step has ended.
 */
interface AnimationListener {
    fun onStart()
    fun onEnd()
}
