/*
 * Lists the seven weekdays, each with a numeric id counting from Sunday as 0, a short lowercase
 * code and a string resource for its display name. The companion turns sets of codes into sets of
 * days.
 */
package com.mivirio.iknow.model

import androidx.annotation.StringRes
import com.mivirio.iknow.R

enum class Weekday(val id: Int, val code: String, @StringRes val localizedName: Int) {
    SUNDAY(0, "sun", R.string.day_of_week_sunday),
    MONDAY(1, "mon", R.string.day_of_week_monday),
    TUESDAY(2, "tue", R.string.day_of_week_tuesday),
    WEDNESDAY(3, "wed", R.string.day_of_week_wednesday),
    THURSDAY(4, "thu", R.string.day_of_week_thursday),
    FRIDAY(5, "fri", R.string.day_of_week_friday),
    SATURDAY(6, "sat", R.string.day_of_week_saturday);

    companion object {
        /**
         * Every day is included, so the default selection is the whole week.
         */
        val default: Set<Weekday> = setOf(
            SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
        )

        val allCodes: Set<String> = Weekday.values().map { it.code }.toSet()

        /**
         * Unknown codes are dropped and results follow declaration order, so {"mon", "xyz"} gives
         * {MONDAY} and an empty set gives an empty set.
         */
        fun withCodes(names: Set<String>): Set<Weekday> =
            values().filter { it.code in names }.toSet()
    }
}
