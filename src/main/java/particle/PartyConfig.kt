/*
 * Holds the full set of settings for one particle emission as an immutable data class, so equality
 * and copying cover all fourteen values. The secondary constructor needs only spread, speed,
 * colors, position and emitter, taking angle 0, maxSpeed 30 and delay 0 unless given, and fixes
 * the rest: damping 0.9, small, medium and large sizes, the primary and secondary shape sets, a
 * time to live of 2000, fade-out on and a new CourseLoaderCallbacks.
 */
package particle

import common.BasePosition
import emitter.Emitter
import shapes.ParticleColor
import shapes.ParticleShape
import shapes.ShapeSet

data class PartyConfig(
    val angle: Int,
    val spread: Int,
    val speed: Float,
    val maxSpeed: Float,
    val damping: Float,
    val size: List<ParticleColor>,
    val colors: List<ParticleColor>,
    val shapes: List<ParticleShape>,
    val timeToLive: Long,
    val fadeOutEnabled: Boolean,
    val position: BasePosition,
    val delay: Int,
    val rotation: CourseLoaderCallbacks,
    val emitter: Emitter
) {
    /** Shorthand that fills the remaining settings with their usual values. */
    constructor(
        spread: Int,
        speed: Float,
        colors: List<ParticleColor>,
        position: Position,
        emitter: Emitter,
        angle: Int = 0,
        maxSpeed: Float = 30f,
        delay: Int = 0,
    ) : this(
        angle = angle,
        spread = spread,
        speed = speed,
        maxSpeed = maxSpeed,
        damping = 0.9f,
        size = listOf(ParticleColor.SMALL, ParticleColor.MEDIUM, ParticleColor.LARGE),
        colors = colors,
        shapes = listOf(ShapeSet.PRIMARY, ShapeSet.SECONDARY),
        timeToLive = 2000,
        fadeOutEnabled = true,
        position = position,
        delay = delay,
        rotation = CourseLoaderCallbacks(),
        emitter = emitter
    )

    // The text form is labelled "Party".
    override fun toString(): String =
        "Party(angle=$angle, spread=$spread, speed=$speed, maxSpeed=$maxSpeed, damping=$damping, size=$size, " +
            "colors=$colors, shapes=$shapes, timeToLive=$timeToLive, fadeOutEnabled=$fadeOutEnabled, " +
            "position=$position, delay=$delay, rotation=$rotation, emitter=$emitter)"
}
