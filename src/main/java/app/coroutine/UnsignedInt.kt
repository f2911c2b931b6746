/*
 * Wraps an Int read as unsigned. Flipping the sign bit with xor makes signed order match unsigned
 * order, so -1, shown as 4294967295, sorts above 1.
 */
package app.coroutine

class UnsignedInt(val value: Int) : Comparable<UnsignedInt> {
    override fun compareTo(other: UnsignedInt): Int =
        (value xor Int.MIN_VALUE).compareTo(other.value xor Int.MIN_VALUE)
    override fun equals(other: Any?): Boolean = when (other) {
        is UnsignedInt -> value == other.value
        else -> false
    }
    override fun hashCode(): Int = value.hashCode()
    override fun toString(): String = (value.toLong() and 0xFFFFFFFFL).toString()

    companion object
}
