/*
 * Sums daily study results into eight week-long buckets that start on Sunday and run from seven
 * weeks back up to the current week. It reads every daily result between the Sunday seven weeks
 * ago and the coming Saturday in the account's time zone. Each day's time, item count and sentence
 * count are added to the bucket with the same Calendar week number.
 */
package com.mivirio.iknow.loader

import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.model.DailyStudyResults
import com.mivirio.iknow.model.UserInfo
import com.mivirio.iknow.model.ext.WeeklyStudyResult
import com.mivirio.iknow.utils.DateUtils
import java.time.DayOfWeek
import java.time.ZonedDateTime
import java.time.temporal.TemporalAdjusters
import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.LinkedHashMap

internal abstract class WeeklyStudyStats {
    companion object {
        fun buildWeeklyResults(): ArrayList<WeeklyStudyResult> {
            val list: MutableList<DailyStudyResults> = ArrayList()
            // If today is a Wednesday, startDate is the last Sunday minus seven weeks and endDate
            // is the coming Saturday, which spans eight full weeks.
            val startDate = ZonedDateTime.now(UserInfo.accountZoneId).with(
                    TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)).minusWeeks(7)
            val endDate = ZonedDateTime.now(UserInfo.accountZoneId).with(
                    TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY))

            val studyResults = DatabaseQueries.getDailyStudyResults(GregorianCalendar.from(startDate),
                    GregorianCalendar.from(endDate))
            if (studyResults != null) {
                list.addAll(studyResults)
            }

            // Keyed by Calendar WEEK_OF_YEAR. Insertion order is kept, so the returned list
            // follows the order in which the buckets are created below.
            val hash = LinkedHashMap<Int, WeeklyStudyResult>(8)
            val weekCal = DateUtils.getCalendarWithOffset(-7, 0)
            weekCal[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY

            // 0..7 is inclusive, so eight buckets are created, one week apart.
            for (i in 0..7) {
                val day = WeeklyStudyResult(weekCal[Calendar.YEAR], weekCal[Calendar.DAY_OF_YEAR])
                hash[weekCal[Calendar.WEEK_OF_YEAR]] = day
                weekCal.add(Calendar.WEEK_OF_YEAR, 1)
            }

            val dayCal = DateUtils.getCalendarWithOffset(0, 0)

            for (result in list) {
                // Each day is mapped to a week number through a calendar set to that year and
                // day-of-year. Days whose week has no bucket are skipped.
                dayCal[Calendar.DAY_OF_YEAR] = result.day
                dayCal[Calendar.YEAR] = result.year

                val weeklyResult = hash[dayCal[Calendar.WEEK_OF_YEAR]] ?: continue
                weeklyResult.addStudyTime(result.totalTimeStudied)
                weeklyResult.addItemCount(result.itemSeenCount)
                weeklyResult.addSentenceCount(result.sentenceSeenCount)
            }

            return ArrayList(hash.values)
        }
    }
}
