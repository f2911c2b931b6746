/*
 * Replaces daily study results over an inclusive range of (year, day) positions: one raw SQL
 * DELETE clears the range, then every given result is inserted.
 */
package com.mivirio.iknow.helper;

import com.mivirio.iknow.model.DailyStudyResults;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;

public final class DailyStudyResultsReplaceTask implements Callable<Object> {
    public final DatabaseHelper helper;
    public final int startYear;
    public final int startDay;
    public final int endYear;
    public final int endDay;
    public final ArrayList<DailyStudyResults> results;

    public DailyStudyResultsReplaceTask(DatabaseHelper helper, int startYear, int startDay, int endYear, int endDay, ArrayList<DailyStudyResults> results) {
        this.helper = helper;
        this.startYear = startYear;
        this.startDay = startDay;
        this.endYear = endYear;
        this.endDay = endDay;
        this.results = results;
    }

    @Override
    public Object call() throws SQLException {
        Dao<DailyStudyResults, Integer> dao = helper.getDao(DailyStudyResults.class);
        // Locale.US keeps the %d numbers in ASCII digits whatever the device locale. SQL's AND
        // binds tighter than OR, so each half reads as the year beyond the bound, or the same year
        // with the day on the inner side; e.g. start (5, 300) and end (6, 10) delete row (5, 301)
        // but keep (5, 299) and (6, 11).
        String sql = String.format(Locale.US, " DELETE from %s "
                        + " WHERE (%s > %d or %s == %d and %s >= %d) "
                        + " AND (%s < %d or %s == %d and %s <= %d)",
                "dailystudyresults",
                "year", startYear,
                "year", startYear,
                "day", startDay,
                "year", endYear,
                "year", endYear,
                "day", endDay);
        dao.executeRawNoArgs(sql);
        for (DailyStudyResults s : results) {
            dao.create(s);
        }
        return null;
    }
}
