/*
 * Keeps one day of study totals, split into item and sentence counts and study times in
 * milliseconds. The day is stored as separate day and year columns beside a generated id. The
 * getters turn the int millisecond columns into long values, and the total is kept at zero or
 * above.
 */
package com.mivirio.iknow.model;

import com.mivirio.iknow.model.ext.Entity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class DailyStudyResults extends Entity {
    public static final String TABLE_NAME = "dailystudyresults";

    public static final String FIELD_NAME_ID = "id";
    @DatabaseField(generatedId = true)
    public int id;

    public static final String FIELD_NAME_DAY = "day";
    @DatabaseField
    public int day;

    public static final String FIELD_NAME_YEAR = "year";
    @DatabaseField
    public int year;

    @DatabaseField
    public int itemSeenCount;

    @DatabaseField
    public int itemStartedCount;

    /**
     * Stored as int milliseconds, so a single column can hold at most 2,147,483,647 ms, about 24.8
     * days.
     */
    @DatabaseField
    public int itemStudyTimeMillis;

    @DatabaseField
    public int itemStrongCount;

    @DatabaseField
    public int itemCompletedCount;

    @DatabaseField
    public int sentenceSeenCount;

    @DatabaseField
    public int sentenceStartedCount;

    @DatabaseField
    public int sentenceStudyTimeMillis;

    @DatabaseField
    public int sentenceCompletedCount;

    public long getItemTimeStudied() {
        // Widens the int column to long; the value itself is unchanged.
        return itemStudyTimeMillis;
    }

    public long getSentenceTimeStudied() {
        return sentenceStudyTimeMillis;
    }

    public long getTotalTimeStudied() {
        // The sum is done in int before widening, so a sum that wraps past the int range turns
        // negative and gives 0: 2,000,000,000 plus 500,000,000 returns 0, not 2,500,000,000.
        return Math.max(0, itemStudyTimeMillis + sentenceStudyTimeMillis);
    }

    // region ======================================== String Representation

    @Override
    public String toString() {
        return "DailyStudyResults{" +
                "id=" + id +
                ", day=" + day +
                ", year=" + year +
                ", itemSeenCount=" + itemSeenCount +
                ", itemStartedCount=" + itemStartedCount +
                ", itemStudyTimeMillis=" + itemStudyTimeMillis +
                ", itemStrongCount=" + itemStrongCount +
                ", itemCompletedCount=" + itemCompletedCount +
                ", sentenceSeenCount=" + sentenceSeenCount +
                ", sentenceStartedCount=" + sentenceStartedCount +
                ", sentenceStudyTimeMillis=" + sentenceStudyTimeMillis +
                ", sentenceCompletedCount=" + sentenceCompletedCount +
                '}';
    }

    // endregion

    // region ======================================== API Retrieval

    public static final String KEY_ITEMS_SEEN = "items_seen";
    public static final String KEY_ITEMS_STARTED = "items_started";
    /**
     * The strong and completed counts come from the API keys for checkpoint 1 and checkpoint 2.
     */
    public static final String KEY_ITEMS_STRONG = "items_reached_checkpoint_1";
    public static final String KEY_ITEMS_COMPLETED = "items_reached_checkpoint_2";
    public static final String KEY_STUDY_TIME_MILLIS = "items_study_time_millis";

    /**
     * The per-day results arrive as a periods list, each with a period_start and separate items
     * and sentences parts.
     */
    public static final String KEY_PERIODS = "periods";
    public static final String KEY_PERIOD_START = "period_start";
    public static final String KEY_ITEMS = "items";
    public static final String KEY_SENTENCES = "sentences";

    // endregion
}
