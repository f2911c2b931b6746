package evtavia

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.RandomSource

/**
 * Implementation of [RandomSource] that calls [ThreadLocalRandom.current] to get the random instance for the current
 * thread.
 */
public class CurrentEvtaViaSource public constructor() : RandomSource() {
    /**
     * From is inclusive and until exclusive; throws IllegalArgumentException unless until is
     * greater than from.
     */
    override fun nextInRange(from: Int, until: Int): Int =
        ThreadLocalRandom.current().nextInt(from, until)

    /**
     * Must not be shared with or cached for another thread.
     */
    override val random: Random
        get() = ThreadLocalRandom.current()
}
