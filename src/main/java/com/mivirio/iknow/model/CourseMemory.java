/*
 * Stores the learner's state for one course: completion, focus, enrolment, start and finish dates,
 * a recommendation order, and one GoalMemory each for items and sentences. courseId is the primary
 * key and is supplied by the caller, so each course has at most one row. Both GoalMemory
 * references are created and loaded together with this row. In the Parcel form, booleans are bytes
 * and dates are epoch milliseconds, where 0 means no date.
 */
package com.mivirio.iknow.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivirio.iknow.fragment.dialog.TypedParcelableCreator;
import com.mivirio.iknow.model.ext.Entity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class CourseMemory extends Entity implements Parcelable {

    public static final String TABLE_NAME = "course";

    public static final String FIELD_NAME_COURSE_ID = "courseId";
    /**
     * id = true makes courseId the primary key without generation, so it must be set before the
     * row is created.
     */
    @DatabaseField(id = true)
    public int courseId;

    public static final String FIELD_NAME_COMPLETED = "completed";
    @DatabaseField(index = true)
    public boolean completed;

    public static final String FIELD_NAME_FOCUSED = "focused";
    @DatabaseField(index = true)
    public boolean focused;

    @DatabaseField
    public boolean enrolled;

    @DatabaseField
    public Date startedAt;

    @DatabaseField
    public Date completedAt;

    @DatabaseField
    public int recommendationOrder;

    /**
     * foreignAutoCreate inserts the GoalMemory when this row is created, if it has no id yet;
     * foreignAutoRefresh loads its columns whenever this row is queried.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public GoalMemory itemsGoalMemory;

    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public GoalMemory sentencesGoalMemory;

    public CourseMemory() {
    }

    // region ======================================== Parcelability

    public static final Creator<CourseMemory> CREATOR = new TypedParcelableCreator(25);

    public CourseMemory(Parcel input) {
        courseId = input.readInt();
        // Booleans are sent as one byte each, 1 for true and 0 for false, matching writeToParcel.
        completed = input.readByte() != 0;
        focused = input.readByte() != 0;
        enrolled = input.readByte() != 0;
        long startedAtMillis = input.readLong();
        // Only a positive value restores a date, so a null date, which is written as 0, comes back
        // as null; a date at or before the epoch also comes back as null.
        if (startedAtMillis > 0) {
            startedAt = new Date(startedAtMillis);
        }
        long completedAtMillis = input.readLong();
        if (completedAtMillis > 0) {
            completedAt = new Date(completedAtMillis);
        }
        recommendationOrder = input.readInt();
        // The two GoalMemory objects must be read in the same order as written, items first and
        // sentences second.
        itemsGoalMemory = input.readParcelable(GoalMemory.class.getClassLoader());
        sentencesGoalMemory = input.readParcelable(GoalMemory.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel output, int flags) {
        output.writeInt(courseId);
        output.writeByte((byte) (completed ? 1 : 0));
        output.writeByte((byte) (focused ? 1 : 0));
        output.writeByte((byte) (enrolled ? 1 : 0));
        output.writeLong((startedAt == null ? 0 : startedAt.getTime()));
        output.writeLong((completedAt == null ? 0 : completedAt.getTime()));
        output.writeInt(recommendationOrder);
        output.writeParcelable(itemsGoalMemory, flags);
        output.writeParcelable(sentencesGoalMemory, flags);
    }

    // endregion

    public Boolean hasStudyData() {

        // A missing GoalMemory counts as progress 0: with no items goal and sentence progress 3,
        // the result is true; with both goals absent or both at 0, it is false.
        int itemProgress = itemsGoalMemory != null ? itemsGoalMemory.progress : 0;
        int sentenceProgress = sentencesGoalMemory != null ? sentencesGoalMemory.progress : 0;

        return (itemProgress != 0 || sentenceProgress != 0);
    }

    // region ======================================== API Retrieval

    public static final String KEY_COMPLETED = "completed";
    /**
     * API key names for course state; the items, sentences, goal_id and memory_aggregate keys
     * below name the parts that fill the two GoalMemory fields.
     */
    public static final String KEY_COMPLETED_AT = "completed_at";
    public static final String KEY_FOCUSED = "focused";
    public static final String KEY_ENROLLED = "enrolled";
    public static final String KEY_STARTED_AT = "started_at";
    public static final String KEY_RECOMMENDATION_ORDER = "recommendation_order";

    public static final String KEY_ITEMS = "items";
    public static final String KEY_SENTENCES = "sentences";
    public static final String KEY_GOAL_ID = "goal_id";
    public static final String KEY_MEMORY_AGGREGATE = "memory_aggregate";

    // endregion
}
