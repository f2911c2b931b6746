/*
 * Holds aggregate study statistics for one goal, both as an ORMLite table row and as an Android
 * Parcelable. ORMLite persists the @DatabaseField members, while writeToParcel and the Parcel
 * constructor copy the same values by hand in one fixed order, so any field added to one side must
 * be added to the other at the same position. Parcels are turned back into instances through the
 * static CREATOR, and the string constants are declared here without being read by this class.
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
public class GoalMemory extends Entity implements Parcelable {
    public static final String TABLE_NAME = "goalmemory";
    public static final String KEY_PROGRESS = "progress";
    public static final String KEY_WEIGHTED_REVIEW_INTERVAL = "weighted_review_interval";
    public static final String KEY_SKIPPED_ITEMS_COUNT = "skipped_items_count";
    public static final String KEY_STUDIED_ITEMS_COUNT = "studied_items_count";
    public static final String KEY_ELIGIBLE_ITEMS_COUNT = "eligible_items_count";
    public static final String KEY_LAST_STUDY_TIME = "last_study_time";
    public static final String KEY_SEE_NEXT_AT = "see_next_at";
    public static final String KEY_TOTAL_STUDY_TIME_MILLIS = "total_study_time_millis";
    public static final String KEY_AVERAGE_REVIEW_INTERVAL = "average_review_interval";
    public static final String KEY_AVERAGE_EASINESS_MODIFIER = "average_easiness_modifier";
    public static final String KEY_AVERAGE_CURRENT_RETENTION = "average_current_retention";
    public static final String KEY_ITEMS_AT_CHECKPOINT_1 = "items_at_checkpoint_1";
    public static final String KEY_ITEMS_AT_CHECKPOINT_2 = "items_at_checkpoint_2";
    public static final String KEY_ITEMS_AT_CHECKPOINT_3 = "items_at_checkpoint_3";
    public static final String KEY_DIFFICULTY_BUCKET = "difficulty_bucket";

    /**
     * ORMLite assigns this key when the row is created, so an unsaved instance keeps the int
     * default of 0.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public int progress;

    @DatabaseField
    public long weightedReviewInterval;

    @DatabaseField
    public int skippedItemsCount;

    @DatabaseField
    public int studiedItemsCount;

    @DatabaseField
    public int eligibleItemsCount;

    /**
     * May be null; a null is sent through a Parcel as 0L and read back as null.
     */
    @DatabaseField
    public Date lastStudyTime;

    @DatabaseField
    public Date seeNextAt;

    @DatabaseField
    public long totalStudyTimeMillis;

    @DatabaseField
    public int itemsAtCheckpoint1;

    @DatabaseField
    public int itemsAtCheckpoint2;

    @DatabaseField
    public int itemsAtCheckpoint3;

    @DatabaseField
    public long averageReviewInterval;

    @DatabaseField
    public float averageEasinessModifier;

    @DatabaseField
    public float averageCurrentRetention;

    @DatabaseField
    public int difficultyBucket;

    /**
     * Written to the Parcel second, right after id, so the constructor must read it second too.
     */
    @DatabaseField
    public long courseId;

    public GoalMemory() {
        super();
    }

    /**
     * Android looks up this static field to rebuild the object from a Parcel; creation is
     * delegated to TypedParcelableCreator.
     */
    public static final Creator<GoalMemory> CREATOR = new TypedParcelableCreator(27);

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public String toString() {
        return "GoalMemory{" +
                "id=" + id +
                ", weightedReviewInterval=" + weightedReviewInterval +
                ", progress=" + progress +
                ", skippedItemsCount=" + skippedItemsCount +
                ", studiedItemsCount=" + studiedItemsCount +
                ", eligibleItemsCount=" + eligibleItemsCount +
                ", lastStudyTime=" + lastStudyTime +
                ", seeNextAt=" + seeNextAt +
                ", totalStudyTimeMillis=" + totalStudyTimeMillis +
                ", itemsAtCheckpoint1=" + itemsAtCheckpoint1 +
                ", itemsAtCheckpoint2=" + itemsAtCheckpoint2 +
                ", itemsAtCheckpoint3=" + itemsAtCheckpoint3 +
                ", averageReviewInterval=" + averageReviewInterval +
                ", averageEasinessModifier=" + averageEasinessModifier +
                ", averageCurrentRetention=" + averageCurrentRetention +
                ", difficultyBucket=" + difficultyBucket +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Parcel values carry no names and are read back purely by position, so this sequence must
        // match the Parcel constructor one for one; swapping two writeLong calls would silently
        // swap those two values on read.
        parcel.writeInt(id);
        parcel.writeLong(courseId);
        parcel.writeLong(weightedReviewInterval);
        parcel.writeInt(skippedItemsCount);
        parcel.writeInt(studiedItemsCount);
        parcel.writeInt(eligibleItemsCount);
        // Dates are flattened to epoch milliseconds, with 0L standing in for a null Date.
        parcel.writeLong(lastStudyTime != null ? lastStudyTime.getTime() : 0L);
        parcel.writeLong(seeNextAt != null ? seeNextAt.getTime() : 0L);
        parcel.writeLong(totalStudyTimeMillis);
        parcel.writeInt(progress);
        parcel.writeInt(itemsAtCheckpoint1);
        parcel.writeInt(itemsAtCheckpoint2);
        parcel.writeInt(itemsAtCheckpoint3);
        parcel.writeLong(averageReviewInterval);
        // The floats come after averageReviewInterval and before difficultyBucket, and the
        // constructor reads them in that same place.
        parcel.writeFloat(averageEasinessModifier);
        parcel.writeFloat(averageCurrentRetention);
        parcel.writeInt(difficultyBucket);
    }

    /**
     * Reads each value in the order writeToParcel wrote it and rebuilds the two dates from their
     * millisecond form.
     */
    public GoalMemory(Parcel parcel) {
        id = parcel.readInt();
        courseId = parcel.readLong();
        weightedReviewInterval = parcel.readLong();
        skippedItemsCount = parcel.readInt();
        studiedItemsCount = parcel.readInt();
        eligibleItemsCount = parcel.readInt();
        // A null written as 0L reads back as null. A stored epoch time also reads back as null,
        // since the two cannot be told apart.
        long lastStudyMillis = parcel.readLong();
        lastStudyTime = lastStudyMillis != 0L ? new Date(lastStudyMillis) : null;
        long seeNextMillis = parcel.readLong();
        seeNextAt = seeNextMillis != 0L ? new Date(seeNextMillis) : null;
        totalStudyTimeMillis = parcel.readLong();
        progress = parcel.readInt();
        itemsAtCheckpoint1 = parcel.readInt();
        itemsAtCheckpoint2 = parcel.readInt();
        itemsAtCheckpoint3 = parcel.readInt();
        averageReviewInterval = parcel.readLong();
        averageEasinessModifier = parcel.readFloat();
        averageCurrentRetention = parcel.readFloat();
        difficultyBucket = parcel.readInt();
    }
}
