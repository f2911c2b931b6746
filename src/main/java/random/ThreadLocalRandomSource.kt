/*
 * Gives each thread its own lazily created Random through a ThreadLocal.
 */
package random

import java.util.Random

public class ThreadLocalRandomSource : RandomSource() {
    private val threadLocalRandom = ThreadLocal.withInitial(::Random)

    override val random: Random
        get() = threadLocalRandom.get()
}
