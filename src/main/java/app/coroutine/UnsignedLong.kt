/*
 * Wraps a Long read as unsigned. It orders values by flipping the sign bit, as UnsignedInt does,
 * and prints them in base 10.
 */
package app.coroutine

class UnsignedLong(val value: Long) : Comparable<UnsignedLong> {
    override fun compareTo(other: UnsignedLong): Int =
        (value xor Long.MIN_VALUE).compareTo(other.value xor Long.MIN_VALUE)
    override fun equals(other: Any?): Boolean = when (other) {
        is UnsignedLong -> value == other.value
        else -> false
    }

    override fun hashCode(): Int = value.hashCode()
    override fun toString(): String = if (value >= 0L) {
        value.toString(10)
    } else {
        // Perform unsigned division
        val quotient = (value ushr 1) / 10 shl 1
        // Halving with ushr keeps the division unsigned, but the quotient can come out one short,
        // so rem falls in 0..19. For -1 the quotient is 1844674407370955160 and rem is 15, which
        // gives 1844674407370955161 and the digit 5: 18446744073709551615.
        val rem = value - quotient * 10
        val finalQuotient = if (rem >= 10) quotient + 1 else quotient
        val final_digit = if (rem >= 10) rem -10 else rem
        finalQuotient.toString(10) + final_digit.toString(10)
    }

    companion object
}
