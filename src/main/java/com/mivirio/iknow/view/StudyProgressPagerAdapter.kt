/*
 * Supplies the pages of a ViewPager that shows study progress in one of two layouts, fixed by
 * which constructor ran. The first constructor groups daily results into four weekly pages keyed
 * by day of week. The second groups them into twelve periods that begin on the user's chosen day
 * of the month. Both store their groups in pageResults by page index. instantiateItem reads that
 * map, casts it according to mode, builds the page view and adds it to the container; destroyItem
 * removes the view again. The host is stored as Any and cast back in instantiateItem: it is a
 * popup callback for weekly pages and a PeriodStudyView for period pages.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.bold
import androidx.core.text.color
import androidx.core.text.scale
import androidx.core.view.allViews
import androidx.viewpager.widget.PagerAdapter
import com.google.android.material.color.MaterialColors
import com.mivirio.iknow.R
import com.mivirio.iknow.model.DailyStudyResults
import com.mivirio.iknow.model.UserInfo
import com.mivirio.iknow.preference.AppPreference
import com.mivirio.iknow.utils.DateUtils
import tooltip.StudyTipPopup
import java.time.LocalTime
import java.time.ZonedDateTime
import java.time.temporal.TemporalAdjusters
import java.util.TimeZone
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class StudyProgressPagerAdapter : PagerAdapter {

    /**
     * 0 for the weekly calendar and 1 for periods; getCount, instantiateItem and destroyItem treat
     * any value other than 0 as the period layout.
     */
    private val mode: Int
    /**
     * Keyed by page position. In mode 0 each value is a SparseArray of results keyed by
     * Calendar.DAY_OF_WEEK. In mode 1 each value is a Pair of the period's start-to-end range and
     * its list of results.
     */
    private val pageResults: SparseArray<Any> = SparseArray()
    private val context: Context

    /*
     * Hosts
     */

    private val host: Any

    /**
     * Page i gets its first day from DateUtils with arguments (i - 3, -6) and its last day with (i
     * - 3, 0). instantiateItem builds its columns from the same first-day call, so the stored
     * buckets line up with the columns drawn.
     */
    constructor(
        context: Context,
        results: List<DailyStudyResults>,
        host: (StudyTipPopup, View, Int, Int) -> Unit
    ) {
        mode = 0
        this.host = host
        this.context = context
        // baseCalendar is reused only to turn each result's year and day of year into a day of
        // week.
        val baseCalendar = DateUtils.getCalendarWithOffset(0, 0)
        for (i in 0..3) {
            val weekStartCalendar = DateUtils.getCalendarWithOffset(i - 3, -6)
            val weekEndCalendar = DateUtils.getCalendarWithOffset(i - 3, 0)
            val startYear = weekStartCalendar.get(Calendar.YEAR)
            val startDay = weekStartCalendar.get(Calendar.DAY_OF_YEAR)
            val endYear = weekEndCalendar.get(Calendar.YEAR)
            val endDay = weekEndCalendar.get(Calendar.DAY_OF_YEAR)
            val pageResults = SparseArray<DailyStudyResults>()
            // Results are compared as (year, day of year) pairs, so a week that crosses New Year
            // is handled. For example, with a start of year Y day 362 and an end of year Y+1 day
            // 3, a result at Y+1 day 1 fails both skip tests and is kept.
            for (result in results) {
                baseCalendar.set(Calendar.DAY_OF_YEAR, result.day)
                baseCalendar.set(Calendar.YEAR, result.year)
                // Skip results before the week's first day or after its last day
                if ((startYear > result.year || (startYear == result.year && startDay > result.day)) ||
                    (endYear < result.year || (endYear == result.year && endDay < result.day))
                ) {
                    continue
                }
                // Keys are DAY_OF_WEEK values from 1 to 7. If two results share a day, the later
                // one in the list replaces the earlier one.
                pageResults.put(baseCalendar.get(Calendar.DAY_OF_WEEK), result)
            }
            // Writes to the field; inside the loop the local variable of the same name hides it.
            this.pageResults.put(i, pageResults)
        }
    }

    /**
     * Page 11 is the period that contains the current moment and page 0 is the one eleven months
     * earlier. A start day of 30 is treated as the month's last day, and a start day of 1 gives
     * whole calendar months.
     */
    constructor(
        host: PeriodStudyView,
        context: Context,
        dailyData: List<DailyStudyResults>
    ) {
        mode = 1
        this.host = host
        this.context = context
        val periodDay = AppPreference.periodStartDay.value
        for (i in 0..11) {
            // The current time in the account's zone, moved back 11 - i months. If that day of the
            // month falls before the start day, the period began in the previous month. For
            // example, with start day 15 and today on the 10th, page 11 starts on the 15th of last
            // month.
            var periodBegin = ZonedDateTime.now(UserInfo.accountZoneId)
                .minusMonths(11L - i.toLong())
            if (periodBegin.dayOfMonth < periodDay) {
                periodBegin = periodBegin.minusMonths(1)
            }

            if (periodDay == 30) {
                periodBegin = periodBegin.with(TemporalAdjusters.lastDayOfMonth())
            } else {
                periodBegin = periodBegin.withDayOfMonth(periodDay)
            }

            // The end is the day before the next period starts. Start day 1 ends on the same
            // month's last day, and start day 15 ends on the 14th of the next month. Start day 30
            // begins on a month's last day; if that day is the 31st and the next month has 30
            // days, the period ends on the 29th, since the next period begins on the 30th.
            val periodEnd = if (periodDay == 1) {
                periodBegin.with(TemporalAdjusters.lastDayOfMonth())
            } else if (periodDay == 30) {
                periodBegin.plusMonths(1).with(TemporalAdjusters.lastDayOfMonth()).minusDays(1)
            } else {
                periodBegin.plusMonths(1).withDayOfMonth(periodDay - 1)
            }

            // The start is widened to the first instant of its day and the end to the last
            // instant, for the date labels; the filter below compares only year and day of year.
            val pageRange = Pair(periodBegin.with(LocalTime.MIN), periodEnd.with(LocalTime.MAX))
            // Both bounds are inclusive, and the checks on year let a period that spans New Year
            // keep results from both years.
            val pageResults = dailyData.filter {
                val since = pageRange.first
                val until = pageRange.second
                (it.year > since.year || (it.year == since.year && it.day >= since.dayOfYear)) &&
                    (it.year < until.year || (it.year == until.year && it.day <= until.dayOfYear))
            }
            // The range is stored together with the results so instantiateItem can print the
            // period's dates without working them out again.
            pageResults.let {
                this.pageResults.put(i, Pair(pageRange, it))
            }
        }
    }

    /**
     * These counts match the loops in the two constructors: 4 weekly pages or 12 periods.
     */
    override fun getCount(): Int {
        return when (mode) {
            0 -> 4
            else -> 12
        }
    }

    /**
     * instantiateItem returns the page view itself as the key object, so an identity comparison is
     * enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return when (mode) {
            0 -> {
                // This cast holds because the first constructor stored a SparseArray of results at
                // every position from 0 to 3.
                val dayResults = pageResults[position] as SparseArray<DailyStudyResults>

                // A calendar for the page's first day. It is moved forward one day at the end of
                // each of the seven column passes.
                val dayOfWeekStartCalendar = DateUtils.getCalendarWithOffset(position - 3, -6)
                // Only the last page, position 3, shows weekday names and the today label; the
                // other pages label their columns with month/day.
                val checkForToday = position == 3

                val pageView = CalendarPageView(context)
                View.inflate(context, R.layout.daily_study_calendar_page, pageView)
                pageView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                val res = context.resources
                val horizontalPadding =
                    res.getDimensionPixelSize(R.dimen.home_daily_study_calendar_page_padding_horizontal)
                pageView.setPadding(horizontalPadding, 0, horizontalPadding, 0)
                val pageHeight = res.getDimensionPixelSize(R.dimen.home_daily_study_calendar_page_height)
                pageView.layoutParams =
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageHeight)

                // Column i shows the calendar's current day, so the views in dayIds must be
                // ordered from the page's first day onward.
                for (i in 0 until 7) {
                    val dowTextView = pageView.findViewById<TextView>(CalendarPageView.dayIds[i])
                    // The calendar is set to the first and then the last millisecond of its day to
                    // get start and end, and isThisDay checks whether now falls between them. The
                    // calendar is left at the day's last millisecond, but it is reset again on the
                    // next pass.
                    dayOfWeekStartCalendar.set(
                        Calendar.HOUR_OF_DAY,
                        dayOfWeekStartCalendar.getActualMinimum(Calendar.HOUR_OF_DAY)
                    )
                    dayOfWeekStartCalendar.set(
                        Calendar.MINUTE,
                        dayOfWeekStartCalendar.getActualMinimum(Calendar.MINUTE)
                    )
                    dayOfWeekStartCalendar.set(
                        Calendar.SECOND,
                        dayOfWeekStartCalendar.getActualMinimum(Calendar.SECOND)
                    )
                    dayOfWeekStartCalendar.set(
                        Calendar.MILLISECOND,
                        dayOfWeekStartCalendar.getActualMinimum(Calendar.MILLISECOND)
                    )
                    val start = dayOfWeekStartCalendar.timeInMillis
                    dayOfWeekStartCalendar.set(
                        Calendar.HOUR_OF_DAY,
                        dayOfWeekStartCalendar.getActualMaximum(Calendar.HOUR_OF_DAY)
                    )
                    dayOfWeekStartCalendar.set(
                        Calendar.MINUTE,
                        dayOfWeekStartCalendar.getActualMaximum(Calendar.MINUTE)
                    )
                    dayOfWeekStartCalendar.set(
                        Calendar.SECOND,
                        dayOfWeekStartCalendar.getActualMaximum(Calendar.SECOND)
                    )
                    dayOfWeekStartCalendar.set(
                        Calendar.MILLISECOND,
                        dayOfWeekStartCalendar.getActualMaximum(Calendar.MILLISECOND)
                    )
                    val end = dayOfWeekStartCalendar.timeInMillis

                    val now = Calendar.getInstance()
                    val isThisDay = start <= now.timeInMillis && now.timeInMillis <= end

                    // The same DAY_OF_WEEK key used when grouping results, so the lookup returns
                    // the result for this exact weekday of this week, or null.
                    val dctIndex = dayOfWeekStartCalendar.get(Calendar.DAY_OF_WEEK)
                    val result = dayResults[dctIndex]

                    if (checkForToday) {
                        if (isThisDay) {
                            dowTextView.text = res.getString(R.string.day_of_week_today)
                            dowTextView.setTypeface(dowTextView.typeface, Typeface.BOLD)
                        } else {
                            dowTextView.setText(DateUtils.getDayOfWeekName(dctIndex))
                        }
                    } else {
                        val date = dayOfWeekStartCalendar.time
                        // Month and day are written without leading zeros; for example, the
                        // seventh of March shows as 3/7.
                        val calendar = SimpleDateFormat("M/d", Locale.US)
                        calendar.timeZone = TimeZone.getTimeZone("GMT")
                        dowTextView.text = calendar.format(date)
                    }

                    if (result != null) {
                        // Screens whose smallest width is 400dp or more get the 42dp icon, smaller
                        // screens the 36dp one. The icon is drawn below the text.
                        val resId = if (context.resources.configuration.smallestScreenWidthDp >= 400) {
                            R.drawable.ic_check_circle_blue_42dp
                        } else {
                            R.drawable.ic_check_circle_blue_36dp
                        }
                        dowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, resId)

                        dowTextView.setTextColor(
                            androidx.core.content.res.ResourcesCompat.getColor(
                                res,
                                R.color.daily_study_calendar_studied,
                                null
                            )
                        )
                        dowTextView.setTypeface(dowTextView.typeface, Typeface.BOLD)

                        // The listener gets the page view rather than its tipHost, so it sees the
                        // host assigned further down by the time a tap arrives.
                        dowTextView.setOnClickListener(ResultClickListener(pageView, result, res, 0))
                    } else {
                        dowTextView.setTextColor(
                            androidx.core.content.res.ResourcesCompat.getColor(
                                res,
                                R.color.label_tertiary,
                                null
                            )
                        )

                        // A day without results shows a ring if it is today and a cross otherwise.
                        val resId = if (context.resources.configuration.smallestScreenWidthDp >= 400) {
                            if (isThisDay) R.drawable.ic_ring_white_42dp else R.drawable.ic_cross_white_42dp
                        } else {
                            if (isThisDay) R.drawable.ic_ring_white_36dp else R.drawable.ic_cross_white_36dp
                        }
                        dowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, resId)

                        // Days without results open a popup with zero counts through
                        // TipClickListener mode 0.
                        dowTextView.setOnClickListener(TipClickListener(0, pageView, res))
                    }

                    dayOfWeekStartCalendar.add(Calendar.DAY_OF_MONTH, 1)
                }
                // This unchecked cast holds only for adapters built with the first constructor;
                // the day listeners read tipHost when tapped, not when they are attached.
                pageView.tipHost = host as (StudyTipPopup, View, Int, Int) -> Unit
                // PagerAdapter expects instantiateItem to add the view to the container itself.
                // The view returned is also the key that isViewFromObject compares.
                container.addView(pageView)
                pageView
            }

            else -> {
                // This unchecked cast matches the Pair stored by the second constructor: the
                // period range and that period's results.
                val pageData = pageResults[position] as
                        Pair<Pair<ZonedDateTime, ZonedDateTime>, List<DailyStudyResults>>
                val pageView = PeriodStudyPageView(context)
                pageView.run {
                    // Each label carries a function that sums one field over the period's results:
                    // study time, items seen or sentences seen.
                    val periodStudyView = host as PeriodStudyView
                    val statLabels = listOf(
                        PeriodStudyLabel.create(periodStudyView.context, R.string.progress_study_time) { results ->
                            results.sumOf { it.totalTimeStudied }.toString()
                        },
                        PeriodStudyLabel.create(periodStudyView.context, R.string.progress_items) { results ->
                            results.sumOf { it.itemSeenCount }.toString()
                        },
                        PeriodStudyLabel.create(periodStudyView.context, R.string.progress_sentences) { results ->
                            results.sumOf { it.sentenceSeenCount }.toString()
                        }
                    )
                    // The container is cleared first so that it holds exactly these three labels.
                    periodStatsContainer.removeAllViews()
                    statLabels.forEach { periodStatsContainer.addView(it) }

                    val (periodRange, results) = pageData
                    this.sinceDate.text = PeriodStudyPageView.buildDateLabel(periodRange.first)
                    this.untilDate.text = PeriodStudyPageView.buildDateLabel(periodRange.second)

                    // allViews walks the container and everything below it, and filterIsInstance
                    // keeps only the labels added above.
                    periodStatsContainer.allViews.filterIsInstance<PeriodStudyLabel>().forEach { label ->
                        val firstLineColor = MaterialColors.getColor(
                            label.context,
                            android.R.attr.textColorTertiary,
                            ContextCompat.getColor(label.context, R.color.label_tertiary)
                        )

                        // The label has two lines: the summed value in bold, coloured and 1.5
                        // times larger, then the title. For example, item counts of 12 and 30 show
                        // 42 above the items title.
                        label.text = SpannableStringBuilder().apply {
                            bold {
                                color(firstLineColor) {
                                    scale(1.5f) {
                                        append(label.valueSolver(results))
                                    }
                                }
                            }
                            appendLine()
                            append(label.title)
                        }
                    }
                }
                container.addView(pageView)
                pageView
            }
        }
    }

    /**
     * Both modes remove the view that instantiateItem added and returned as the page key.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        when (mode) {
            0 -> {
                container.removeView(`object` as View)
            }

            else -> {
                container.removeView(`object` as View)
            }
        }
    }
}
