/*
 * Accumulates one week's study totals (time in milliseconds, item count and sentence count) for a
 * week fixed at construction by its start year and day-of-year. Totals start at zero or at
 * supplied values and change only through the add methods. Both title methods rebuild the start
 * date from those two numbers and format it as month/day.
 */
package com.mivirio.iknow.model.ext;

import java.util.Calendar;
import java.util.Locale;

public class WeeklyStudyResult
{
    // This is set at the creation time
    private final int mWeekStartYear;
    private final int mWeekStartDay; // day_of_year

    private long mStudyTimeInMillis;
    private int mItemCount;
    private int mSentenceCount;

    public WeeklyStudyResult(int year, int day)
    {
        mWeekStartYear = year;
        mWeekStartDay = day;
        mStudyTimeInMillis = 0;
        mItemCount = 0;
        mSentenceCount = 0;
    }

    public WeeklyStudyResult(int year, int day, long time, int items, int sentences)
    {
        mWeekStartYear = year;
        mWeekStartDay = day;
        mStudyTimeInMillis = time;
        mItemCount = items;
        mSentenceCount = sentences;
    }

    public void addStudyTime(long time)
    {
        mStudyTimeInMillis += time;
    }

    public void addItemCount(int count)
    {
        mItemCount += count;
    }

    public void addSentenceCount(int count)
    {
        mSentenceCount += count;
    }

    public long getStudyTime() { return mStudyTimeInMillis; }
    public int getItemCount() { return mItemCount; }
    public int getSentenceCount() { return mSentenceCount; }

    public String getWeekPeriodTitle()
    {
        // getInstance starts from the current moment, and only year and day-of-year are
        // overwritten; the time-of-day fields left from now do not affect the month and day read
        // back.
        Calendar startCal = Calendar.getInstance();
        startCal.set(Calendar.YEAR, mWeekStartYear);
        // YEAR is set before DAY_OF_YEAR, so the day is placed within the intended year.
        startCal.set(Calendar.DAY_OF_YEAR, mWeekStartDay);
        int startCalMonth = startCal.get(Calendar.MONTH);
        int startCalDayOfMonth = startCal.get(Calendar.DAY_OF_MONTH);

        Calendar endCal = (Calendar) startCal.clone();
        // Adding 6 days gives the seventh day of the week and carries across month and year ends.
        // For example, day 363 of a non-leap year (Dec 29) yields 12/29 - 1/4.
        endCal.add(Calendar.DAY_OF_MONTH, 6);
        int endCalMonth = endCal.get(Calendar.MONTH);
        int endCalDayOfMonth = endCal.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH is zero-based, hence the +1 on both months; Locale.US fixes the digit
        // format.
        return String.format(Locale.US, "%d/%d - %d/%d", startCalMonth + 1, startCalDayOfMonth, endCalMonth + 1, endCalDayOfMonth);
    }

    /**
     * Uses the same start-date lookup as getWeekPeriodTitle but returns only the start, for
     * example 3/1.
     */
    public String getWeekShortName()
    {
        Calendar startCal = Calendar.getInstance();
        startCal.set(Calendar.YEAR, mWeekStartYear);
        startCal.set(Calendar.DAY_OF_YEAR, mWeekStartDay);
        int startCalMonth = startCal.get(Calendar.MONTH);
        int startCalDayOfMonth = startCal.get(Calendar.DAY_OF_MONTH);
        return String.format(Locale.US, "%d/%d", startCalMonth + 1, startCalDayOfMonth);
    }
}
