/*
 * Holds one student's study counters as an ORMLite table row. Items and sentences each have a
 * started and a completed count, items also have a strong count, and each has a study time in
 * milliseconds. The string key constants sit alongside the columns but nothing in this class reads
 * them.
 */
package com.mivirio.iknow.model;

import com.mivirio.iknow.model.ext.Entity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Represents the student's exercise results.
 */
@DatabaseTable
public class StudyResults extends Entity {
    public static final String KEY_INITIAL = "initial";
    public static final String KEY_ITEMS = "items";
    public static final String KEY_SENTENCES = "sentences";
    public static final String KEY_ITEMS_STARTED = "cumulative_items_started";
    public static final String KEY_ITEMS_STRONG = "cumulative_items_reached_checkpoint_1";
    public static final String KEY_ITEMS_COMPLETED = "cumulative_items_reached_checkpoint_2";
    public static final String KEY_STUDY_TIME_MILLIS = "cumulative_items_study_time_millis";

    /**
     * ORMLite assigns this on insert, so an object that has not been saved yet still holds the
     * default 0.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public int itemStartedCount;
    @DatabaseField
    public int itemStrongCount;
    @DatabaseField
    public int itemCompletedCount;
    @DatabaseField
    public int sentenceStartedCount;
    @DatabaseField
    public int sentenceCompletedCount;
    /**
     * Both study-time columns are int milliseconds, so their range ends at Integer.MAX_VALUE,
     * roughly 24.8 days of accumulated time.
     */
    @DatabaseField
    public int itemStudyTimeMillis;
    @DatabaseField
    public int sentenceStudyTimeMillis;

    /**
     * ORMLite needs a no-argument constructor to build instances when it reads rows.
     */
    public StudyResults() {
        super();
    }
}
