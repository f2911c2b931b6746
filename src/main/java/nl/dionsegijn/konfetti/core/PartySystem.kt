/*
 * Advances one confetti burst by a frame. render adds the frame's seconds to the emitter's clocks
 * and spawns a batch of randomized particles whenever the accumulated time reaches the spawn
 * interval. It then moves, ages, fades and spins every live particle, drops those whose alpha
 * reaches zero, and returns render objects for those inside the draw area. The particle list and
 * the emitter clocks persist between calls, so render is called once per frame with that frame's
 * duration.
 */
package nl.dionsegijn.konfetti.core

import kotlin.NoWhenBranchMatchedException
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

internal class PartySystem(
    private val party: d7.b_2,
    scale: Float
) {
    private val startTime: Long = System.currentTimeMillis()
    private var active: Boolean = true
    private val particles: MutableList<e7.a_2> = mutableListOf()

    /**
     * Created once, so its accumulated spawn time (e) and elapsed milliseconds (d) carry over
     * between render calls.
     */
    private val emitter: e7.d = e7.d(party.n, scale)

    fun render(
        deltaTime: Float,
        drawArea: f7.a_2
    ): List<d7.a_2> {
        // Step 0: Spawn new particles if emitter is active
        if (active) {
            emitter.e = emitter.e + deltaTime
            val config = emitter.a
            val durationMillis = config.a.toFloat()
            val duration = durationMillis / 1000f

            // On the first frame, cap the emitter time at its duration if the frame took longer
            if (emitter.d == 0f && deltaTime > duration) {
                // For example, a duration of 0.5 s and a 2 s first frame leave 0.5 s accumulated,
                // which bounds the first batch.
                emitter.e = duration
            }

            // A config.a of 0 spawns without end; otherwise spawning stops once the elapsed d
            // reaches config.a, for example 3000 ms. This local shadows the field, hence
            // this.particles below.
            val particles: List<e7.a_2> =
                if (emitter.e >= config.b &&
                    (config.a == 0L || !(emitter.d >= durationMillis))
                ) {
                    // Calculate amount of particles to spawn
                    val amountToSpawn = (emitter.e / config.b).toInt()
                    // One particle is spawned per whole interval accumulated: 0.35 s with an
                    // interval of 0.1 s spawns 3.
                    val spawned = (1..amountToSpawn).map {
                        with(emitter.c) {
                            // Randomize particle: size, position, shape, color, speed, angle and rotation
                            val size = party.f[nextInt(party.f.size)] as f7.d

                            val position =
                                when (val origin = party.k) {
                                    is d7.d -> {
                                        // A relative origin scales the draw area's width and
                                        // height by the origin's values, so 0.5 and 0.25 on a
                                        // 1000×2000 area give (500, 500).
                                        f7.e(
                                            drawArea.a * origin.b.toFloat(),
                                            origin.c.toFloat() * drawArea.b
                                        )
                                    }
                                    is d7.c -> f7.e(origin.b, origin.c)
                                    else -> throw NoWhenBranchMatchedException()
                                }

                            val width = size.a * emitter.b
                            // Height varies from size.b up to 1.2 times it; a size.b of 10 gives
                            // 10 to 12.
                            val height = nextFloat() * .2f * size.b + size.b

                            val shape = party.h[nextInt(party.h.size)] as f7.c

                            val colorRandomizer = nextInt(party.g.size)
                            val color = (party.g[colorRandomizer] as Number).toInt()

                            val lifetime = party.i
                            val fadeOutEnabled = party.j

                            val maxSpeed = party.d_2
                            // A maxSpeed of -1 fixes the speed at party.c; otherwise the speed is
                            // uniform between party.c and maxSpeed.
                            val speed =
                                if (maxSpeed != -1f) {
                                    nextFloat() * (maxSpeed - party.c) + party.c
                                } else {
                                    party.c
                                }

                            val spread = party.b
                            val angle = party.a

                            val angleInDegrees =
                                if (spread == 0) {
                                    angle.toDouble()
                                } else {
                                    // Uniform over the spread centered on angle, with integer
                                    // halving: angle 90 and spread 45 give 68 up to 112.
                                    angle - spread / 2 + nextDouble() * (angle + spread / 2 - (angle - spread / 2))
                                }

                            val angleInRadians = Math.toRadians(angleInDegrees)

                            val vector =
                                f7.e(
                                    cos(angleInRadians).toFloat() * speed,
                                    sin(angleInRadians).toFloat() * speed
                                )

                            val damping = party.e

                            val rotation = emitter.a(party.m) * 8
                            val rotationSpeed = emitter.a(party.m) * 1.5f

                            e7.a_2(
                                position,
                                color,
                                width,
                                height,
                                shape,
                                lifetime,
                                fadeOutEnabled,
                                vector,
                                damping,
                                rotationSpeed,
                                rotation,
                                emitter.b
                            )
                        }
                    }

                    // Subtract delay
                    emitter.e = emitter.e % config.b
                    // The remainder carries over, so 0.35 s at an interval of 0.1 s leaves 0.05 s
                    // toward the next batch.
                    spawned
                } else {
                    emptyList()
                }

            // Advanced only after the spawn check, so a frame that begins before the duration ends
            // still spawns.
            emitter.d = 1000 * deltaTime + emitter.d
            this.particles.addAll(particles)
        }

        // Step 1: Update movement, alpha and visibility of every particle
        this.particles.forEach { particle ->
            val mass = 1f / particle.d

            // particle.h gains particle.q divided by particle.d each frame, so a larger d gives a
            // smaller change.
            particle.h.a = particle.h.a + particle.q.a * mass
            particle.h.b = particle.h.b + particle.q.b * mass

            // Calculate frame timing
            particle.p =
                if (deltaTime > 0) 1f / deltaTime else 60f

            // Check whether particle is outside of view,
            // if it is calculate it to 0 alpha and don't render
            if (particle.a.b > drawArea.b) {
                // Only a y beyond drawArea.b is tested here; the update is skipped, and the zero
                // alpha gets the particle removed in step 2.
                particle.r = 0
                return@forEach
            }

            // Multiplying by particle.j each frame makes the velocity decay geometrically when j
            // is below 1.
            particle.i.a = (particle.i.a + particle.h.a) * particle.j
            particle.i.b = (particle.i.b + particle.h.b) * particle.j

            // Since p is 1/deltaTime for any positive deltaTime, this reduces to particle.m, so
            // movement is per frame rather than per second.
            val speedFactor = deltaTime * particle.p * particle.m

            particle.a.a = particle.a.a + particle.i.a * speedFactor
            particle.a.b = particle.a.b + particle.i.b * speedFactor

            // Decrease lifetime
            particle.f =
                (particle.f - (1000 * deltaTime).toLong())

            // Lifetime has passed, so update alpha
            // Only fade out gradually if fade out is enabled, otherwise hide at once
            if (particle.f <= 0) {
                // For a positive deltaTime this step is 5, so an alpha of 255 reaches zero after
                // 51 frames.
                val step = 5 * deltaTime * particle.p
                particle.r = (particle.r - step.toInt()).let {
                    // Without fade-out (g false), alpha drops straight to 0; negative results are
                    // clamped to 0.
                    if (!particle.g || it < 0) 0 else it
                }
            }

            // Increase rotation
            particle.n = particle.n + particle.l * deltaTime * particle.p
            if (particle.n >= 360) {
                particle.n = 0f
            }

            // Increase flipCounter
            particle.o_2 =
                particle.o_2 -
                    abs(particle.k) * deltaTime * particle.p

            if (particle.o_2 < 0) {
                particle.o_2 = particle.c
            }
            // s traces 1 down to 0 and back to 1 as the counter falls from c to 0; at c/2 it is 0.
            particle.s =
                abs(particle.o_2 / particle.c - 0.5f) * 2

            // Set correct alpha value to color
            particle.t = ((particle.r shl 24) or (particle.b and 0x00FFFFFF))

            // Check whether particle is inside the draw area
            val x = particle.a.a.toInt().toFloat()
            val y = particle.a.b.toInt().toFloat()

            // The coordinates were truncated toward zero, so x = -0.7 counts as 0 and lies inside;
            // all four edges are inclusive.
            particle.u =
                x >= 0f &&
                    x <= drawArea.a &&
                    y >= 0f &&
                    y <= drawArea.b
        }

        // Step 2: Remove all particles that are not visible from memory
        this.particles.removeAll { it.r <= 0 }

        // Step 3: Create particle objects that will be used in rendering
        val renderedParticles = particles.filter { it.u }.map {
            // Runs after removal, so only particles with positive alpha and u true are returned.
            d7.a_2(
                it.a.a,
                it.a.b,
                it.c,
                it.c,
                it.t,
                it.n,
                it.s,
                it.e,
                it.r
            )
        }

        return renderedParticles
    }
}
