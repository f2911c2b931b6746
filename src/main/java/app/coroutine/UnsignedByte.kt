/*
 * Wraps a Byte read as 0..255. compareTo and toString mask with 0xFF, so byte -1 prints 255 and
 * sorts above 127, while equality uses the raw byte.
 */
package app.coroutine

class UnsignedByte(val value: Byte) : Comparable<UnsignedByte> {
    override fun compareTo(other: UnsignedByte): Int =
        (value.toInt() and 0xFF).compareTo(other.value.toInt() and 0xFF)
    override fun equals(other: Any?): Boolean = when (other) {
        is UnsignedByte -> value == other.value
        else -> false
    }
    override fun hashCode(): Int = value.hashCode()
    override fun toString(): String = (value.toInt() and 0xFF).toString()

    companion object
}
