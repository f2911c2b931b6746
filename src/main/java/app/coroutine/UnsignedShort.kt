/*
 * Wraps a Short read as 0..65535. compareTo and toString mask with 0xFFFF, so -1 prints 65535 and
 * sorts above 32767, while equality uses the raw value.
 */
package app.coroutine

class UnsignedShort(val value: Short) : Comparable<UnsignedShort> {
    override fun compareTo(other: UnsignedShort): Int =
        (value.toInt() and 0xFFFF).compareTo(other.value.toInt() and 0xFFFF)
    override fun equals(other: Any?): Boolean = when (other) {
        is UnsignedShort -> value == other.value
        else -> false
    }
    override fun hashCode(): Int = value.hashCode()
    override fun toString(): String = (value.toInt() and 0xFFFF).toString()

    companion object
}
