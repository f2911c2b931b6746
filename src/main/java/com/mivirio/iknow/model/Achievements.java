/*
 * Holds achievement standing as an ORMLite row with three tracks: weekly target, items completed
 * and study time. Each track is stored as a current threshold with its image URL, a progress
 * value, and a next threshold with its image URL. The KEY_ constants are string keys for those
 * same tracks and their parts, kept alongside the table and column names.
 */
package com.mivirio.iknow.model;


import com.mivirio.iknow.model.ext.Entity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No tableName is given, so ORMLite derives the table name from the lowercased class name, which
 * is the same string TABLE_NAME holds.
 */
@DatabaseTable
public class Achievements extends Entity
{
    public static final String TABLE_NAME = "achievements";
    /**
     * Matches the column name ORMLite derives from the id field below.
     */
    public static final String FIELD_NAME_ID = "id";

    public static final String KEY_EARNED = "earned";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_ITEMS_COMPLETED = "items_completed";
    public static final String KEY_NEXT = "next";
    public static final String KEY_PROGRESS = "progress";
    /**
     * KEY_ROOT shares its value with TABLE_NAME, though the two constants are independent of each
     * other.
     */
    public static final String KEY_ROOT = "achievements";
    public static final String KEY_STUDY_TIME = "study_time";
    public static final String KEY_THRESHOLD = "threshold";
    public static final String KEY_TYPE = "type";
    public static final String KEY_WEEKLY_TARGET = "weekly_target";

    /**
     * ORMLite assigns this from the database when the row is created; until then it holds 0.
     */
    @DatabaseField(generatedId = true)
    public int id;

    // Weekly Completion
    @DatabaseField
    public int weeklyTargetCurrentThreshold;
    @DatabaseField
    public String weeklyTargetCurrentThresholdImageUrl;
    @DatabaseField
    public int weeklyTargetProgress;
    @DatabaseField
    public int weeklyTargetNextThreshold;
    @DatabaseField
    public String weeklyTargetNextThresholdImageUrl;

    // Total Items Completed
    @DatabaseField
    public int itemsCompletedCurrentThreshold;
    @DatabaseField
    public String itemsCompletedCurrentThresholdImageUrl;
    @DatabaseField
    public int itemsCompletedProgress;
    @DatabaseField
    public int itemsCompletedNextThreshold;
    @DatabaseField
    public String itemsCompletedNextThresholdImageUrl;

    // Total Study Time
    @DatabaseField
    public int studyTimeCurrentThreshold;
    @DatabaseField
    public String studyTimeCurrentThresholdImageUrl;
    @DatabaseField
    public int studyTimeProgress;
    @DatabaseField
    public int studyTimeNextThreshold;
    @DatabaseField
    public String studyTimeNextThresholdImageUrl;

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder("Achievements{id=").append(id)
                .append(", weeklyTargetCurrentThreshold=").append(weeklyTargetCurrentThreshold)
                .append(", weeklyTargetCurrentThresholdImageUrl=").append(weeklyTargetCurrentThresholdImageUrl)
                .append(", weeklyTargetProgress=").append(weeklyTargetProgress)
                .append(", weeklyTargetNextThreshold=").append(weeklyTargetNextThreshold)
                .append(", weeklyTargetNextThresholdImageUrl=").append(weeklyTargetNextThresholdImageUrl)
                .append(", itemsCompletedCurrentThreshold=").append(itemsCompletedCurrentThreshold)
                .append(", itemsCompletedCurrentThresholdImageUrl=").append(itemsCompletedCurrentThresholdImageUrl)
                .append(", itemsCompletedProgress=").append(itemsCompletedProgress)
                .append(", itemsCompletedNextThreshold=").append(itemsCompletedNextThreshold)
                .append(", itemsCompletedNextThresholdImageUrl=").append(itemsCompletedNextThresholdImageUrl)
                .append(", studyTimeCurrentThreshold=").append(studyTimeCurrentThreshold)
                .append(", studyTimeCurrentThresholdImageUrl=").append(studyTimeCurrentThresholdImageUrl)
                .append(", studyTimeProgress=").append(studyTimeProgress)
                .append(", studyTimeNextThreshold=").append(studyTimeNextThreshold)
                .append(", studyTimeNextThresholdImageUrl=");
        return builder.append(studyTimeNextThresholdImageUrl).append('}').toString();
    }

}
