package com.mivirio.iknow.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.mivirio.iknow.R
import com.mivirio.iknow.model.UserInfo
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import logging.Logger2

/**
 * static methods to facilitate a variety of date-related tasks
 */
object DateUtils {
    /*
     *  Signed offset in milliseconds applied to the current time by getNowWithOffset.
     */
    var dayOffset = 0
    /**
     * formats a calendar as year-month-day
     *
     * @param date the object to format
     * @return the date, formatted as year-month-day.
     */
    fun formatDate(date: GregorianCalendar): String {
        // Calendar.MONTH is zero-based, hence the +1 (MONTH 2 prints 3). Month and day are not
        // zero-padded.
        return date[Calendar.YEAR].toString() + "-" + (date[Calendar.MONTH] + 1) + "-" + date[Calendar.DAY_OF_MONTH]
    }

    /**
     * Returns the current time shifted by [dayOffset] milliseconds.
     */
    fun getNowWithOffset(): Date {
        val calendar = Calendar.getInstance()
        // dayOffset is an Int of milliseconds, so the shift is limited to about ±24.8 days.
        calendar.add(Calendar.MILLISECOND, dayOffset)
        return calendar.time
    }

    @JvmStatic
    fun parseDateFromObject(timestamp: Any?): Date? {
        // Null gives null; any other object is parsed through its toString(), so it must print in
        // parseDateTime's format.
        return timestamp?.let { parseDateTime(it.toString()) }
    }

    fun getDayOfWeekName(gregorianDate: Int): Int {
        // Kotlin's % keeps the sign, so negative remainders are moved into 0..6. Calendar values
        // 1..7 map to Sunday..Saturday; out-of-range input wraps, e.g. 8 gives Sunday and 0 gives
        // Saturday.
        val unAdjustedCase = (gregorianDate - 1) % 7
        val adjustedCase = if (unAdjustedCase < 0) { unAdjustedCase + 7;} else {unAdjustedCase;};
        return dayOfWeekNames[adjustedCase]
    }

    /**
     * Index 0 must be Sunday to match getDayOfWeekName.
     */
    private val dayOfWeekNames: IntArray = intArrayOf(
        R.string.day_of_week_sunday,
        R.string.day_of_week_monday,
        R.string.day_of_week_tuesday,
        R.string.day_of_week_wednesday,
        R.string.day_of_week_thursday,
        R.string.day_of_week_friday,
        R.string.day_of_week_saturday
    )

    /**
     * @param years The number of weeks from now (this calendar instance)
     * @param days The number of days from now (this calendar instance)
     * @return a calendar set to the time now plus the indicated time
     */
    fun getCalendarWithOffset(years: Int, days: Int): Calendar {
        // The first argument is added as weeks, then days are added; negative values move back.
        // For example, (1, 2) lands nine days ahead in the account time zone.
        val calendar = Calendar.getInstance(UserInfo.accountTimeZone, Locale.US)
        calendar.add(Calendar.WEEK_OF_MONTH, years)
        calendar.add(Calendar.DATE, days)
        return calendar
    }

    fun hideKeyboard(view: View) {
        val ctx = view.context
        val inputManager = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_NOT_ALWAYS leaves a keyboard open that the user opened explicitly.
        inputManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        view.clearFocus()
    }

    /**
     * convenience function to encapsulate the functionality of requesting that a keyboard be shown.
     */
    fun showKeyboard(view: View) {
        // The keyboard is only requested if the view actually took focus.
        if (view.requestFocus()) {
            val ctx = view.context
            val inputManager = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     *
     * @param value The timestamp to parse.
     * @return a date object parsed as GMT, or null if we can't parse it.
     */
    @JvmStatic
    fun parseDateTime(value: String?): Date? {
        // The literal "null" in any case, e.g. "NULL", is treated as a missing value.
        if (value == null || value.equals("null" , ignoreCase = true)) {
            return null
        }

        return try {
            // A new formatter is made per call because SimpleDateFormat is not thread-safe. The
            // trailing Z is a literal, so numeric offsets such as "+09:00" fail to parse.
            val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            parser.timeZone = TimeZone.getTimeZone("GMT")
            parser.parse(value)
        } catch (pe: ParseException) {
            // Unparseable input is logged and returned as null rather than thrown.
            Logger2.error(DateUtils::class.java, "Unable to parse: $value", pe)
            null
        }
    }

    /**
     *
     * @param value The datestamp to parse.
     * @return a date object parsed as GMT, or null if we can't parse it.
     */
    @JvmStatic
    fun parseDate(value: String?): Date? {
        if (value == null || value.equals("null" , ignoreCase = true)) {
            return null
        }

        return try {
            // The result is midnight GMT, which can show as the previous day in zones west of GMT.
            val parser = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            parser.timeZone = TimeZone.getTimeZone("GMT")
            parser.parse(value)
        } catch (pe: ParseException) {
            Logger2.error(DateUtils::class.java, "Unable to parse: $value", pe)
            null
        }
    }
}
