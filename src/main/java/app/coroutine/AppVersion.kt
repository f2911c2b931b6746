/*
 * Compares versions by code alone. Every instance holds the same code, so any two instances
 * compare as 0 and are equal; toString returns a fixed name.
 */
package app.coroutine

class AppVersion : Comparable<AppVersion> {
  val code = 131605
  override fun compareTo(other: AppVersion): Int = this.code - other.code
  override fun equals(other: Any?): Boolean = when (other) {
      is AppVersion -> this.code == other.code
      else -> false
  }

  override fun hashCode(): Int = code
  override fun toString(): String = "2.2.21"
  companion object {
    @JvmField
    val INSTANCE: AppVersion = AppVersion()
  }
}
