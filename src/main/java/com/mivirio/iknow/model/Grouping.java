/*
 * Stores one grouping row for ORMLite: status flags, a language code and a list of course ids,
 * plus links to two GoalMemory rows, one for items and one for sentences.
 */
package com.mivirio.iknow.model;

import com.mivirio.iknow.model.ext.Entity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Grouping extends Entity {
    public static final String TABLE_NAME = "grouping";
    public static final String FIELD_NAME_FOCUSED = "focused";
    public static final String FIELD_NAME_COMPLETED = "completed";
    public static final String FIELD_NAME_COURSE_ID = "courseId";
    public static final String KEY_ROOT = "groupings";
    public static final String KEY_GROUPING = "grouping";
    public static final String KEY_GOAL_IDS = "goal_ids";
    public static final String KEY_LANGUAGE_CODE = "cue_language_code";
    public static final String KEY_COMPLETED = "completed";
    public static final String KEY_UNCOMPLETED = "uncompleted";
    public static final String KEY_FOCUSED = "focused";
    public static final String KEY_UNFOCUSED = "unfocused";
    public static final String KEY_ITEMS = "items";
    public static final String KEY_SENTENCES = "sentences";

    @DatabaseField(generatedId = true)
    public int id;

    /**
     * foreignAutoCreate makes ORMLite insert this GoalMemory when the Grouping is created and the
     * GoalMemory has no id yet; foreignAutoRefresh loads its full columns on read instead of just
     * the id.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public GoalMemory itemsGoalMemory;

    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public GoalMemory sentencesGoalMemory;

    @DatabaseField
    public boolean completed;

    @DatabaseField
    public boolean uncompleted;

    @DatabaseField
    public boolean focused;

    @DatabaseField
    public boolean unfocused;

    @DatabaseField
    public String languageCode;

    /**
     * SERIALIZABLE stores the whole array as one serialized blob column, so SQL cannot filter on
     * individual course ids.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public int[] courseIds;
}
