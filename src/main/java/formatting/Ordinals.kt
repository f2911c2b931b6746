package formatting

/**
 * English ordinal numbers: 1 -> "1st", 2 -> "2nd", 3 -> "3rd", 4 -> "4th", 11 to 13 -> "11th" to
 * "13th", 21 -> "21st".
 */
object Ordinals {
    @JvmStatic
    fun getOrdinal(number: Int): String {
        val suffix = when {
            number % 100 in 11..13 -> "th"
            number % 10 == 1 -> "st"
            number % 10 == 2 -> "nd"
            number % 10 == 3 -> "rd"
            else -> "th"
        }
        return "$number$suffix"
    }
}
