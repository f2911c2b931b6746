/*
 * Stores one memory record for a single piece of content in a course, as an ORMLite row and as a
 * Parcelable. isWeak and canBePostponed both parse the seeNextAt string at call time: the first
 * decides whether the memory is due, and the second whether its next review falls within the
 * coming week. writeToParcel and the Parcel constructor copy the fields in one fixed order that
 * must stay matched.
 */
package com.mivirio.iknow.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mivirio.iknow.fragment.dialog.TypedParcelableCreator;
import com.mivirio.iknow.model.ext.Entity;
import com.mivirio.iknow.utils.DateUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import java.util.Date;

/**
 * Model representation of iknow! Memory
 *
 */
@DatabaseTable
public class Memory extends Entity implements Parcelable {
    public static final String TABLE_NAME = "memory";

    public static final String KEY_CONTENT_ID = "content_id";
    public static final String KEY_CONTENT_DOMAIN = "content_domain";
    public static final String KEY_PROGRESS = "progress";
    public static final String KEY_SKIPPED = "skipped";
    public static final String KEY_REVIEW_INTERVAL = "review_interval";
    public static final String KEY_CURRENT_RETENTION = "current_retention";
    public static final String KEY_EASINESS_MODIFIER = "easiness_modifier";
    public static final String KEY_LAST_STUDY_TIME = "last_study_time";
    public static final String KEY_SEE_NEXT_AT = "see_next_at";
    public static final String KEY_DIFFICULTY_BUCKET = "difficulty_bucket";

    public static final String FIELD_NAME_CONTENT_ID = "contentId";
    public static final String FIELD_NAME_CONTENT_DOMAIN = "contentDomain";
    public static final String FIELD_NAME_COURSE_ID = "courseId";
    public static final String FIELD_NAME_SKIPPED = "skipped";
    public static final String FIELD_NAME_STUDIED_OFFLINE = "studiedOffline";
    public static final String FIELD_NAME_SEE_NEXT_AT = "seeNextAt";
    public static final String FIELD_NAME_CURRENT_RETENTION = "currentRetention";

    public static final String CONTENT_DOMAIN_ITEMS = "items";
    public static final String CONTENT_DOMAIN_SENTENCES = "sentences";

    @DatabaseField(generatedId = true)
    public int id;
    
    /**
     * Because the three fields share indexName memory_course_content_idx, ORMLite builds one
     * composite index over contentId, contentDomain and courseId.
     */
    @DatabaseField(index=true, indexName = "memory_course_content_idx")
    public int contentId;
    
    @DatabaseField(index=true, indexName = "memory_course_content_idx")
    public String contentDomain;
    
    @DatabaseField(index=true, indexName = "memory_course_content_idx")
    public int courseId;
    
    @DatabaseField
    public boolean skipped;

    @DatabaseField
    public long reviewInterval;

    @DatabaseField
    public float currentRetention;

    @DatabaseField
    public float easinessModifier;

    /**
     * Times are kept as strings, unlike the Date fields in GoalMemory, so every check must parse
     * them first.
     */
    @DatabaseField
    public String lastStudyTime;

    @DatabaseField
    public String seeNextAt;

    @DatabaseField
    public int difficultyBucket;

    @DatabaseField
    public int progress;

    @DatabaseField
    public boolean studiedOffline;


    public Memory() {
        super();
    }

    /**
     * Weak means the next review time has already passed or was never set. For example, seeNextAt
     * one hour ago parses to a Date before now and gives true, while one hour ahead gives false.
     */
    public boolean isWeak() {
        if(!TextUtils.isEmpty(this.seeNextAt)) {
            Date now = new Date();
            Date seeNext = DateUtils.parseDateTime(this.seeNextAt);
            return seeNext.before(now);
        }
        return true; // without seeNextAt, the memory counts as weak
    }

    /**
     * Returns true only when seeNextAt is set and falls before one week from now, and a past time
     * also counts. For example, a time three days ahead is before now plus 7 days and gives true,
     * while ten days ahead gives false.
     */
    public boolean canBePostponed() {
        if (seeNextAt == null){
            return false;
        }

        // ZonedDateTime.parse expects an ISO-8601 zoned date-time and throws
        // DateTimeParseException on any other format.
        ZonedDateTime seeNext = ZonedDateTime.parse(seeNextAt);
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        // isBefore compares instants, so it does not matter that now is taken in UTC while seeNext
        // keeps its own offset.
        ZonedDateTime weeklyMax = now.plusWeeks(1);
        return seeNext.isBefore(weeklyMax);
    }

    /**
     * Android rebuilds Memory objects from a Parcel through this field; creation is delegated to
     * TypedParcelableCreator.
     */
    public static final Creator<Memory> CREATOR = new TypedParcelableCreator(28);

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "Memory{" +
                "id=" + id +
                ", contentId=" + contentId +
                ", contentDomain='" + contentDomain + '\'' +
                ", courseId=" + courseId +
                ", skipped=" + skipped +
                ", reviewInterval=" + reviewInterval +
                ", currentRetention=" + currentRetention +
                ", easinessModifier=" + easinessModifier +
                ", lastStudyTime='" + lastStudyTime + '\'' +
                ", seeNextAt='" + seeNextAt + '\'' +
                ", difficultyBucket=" + difficultyBucket +
                ", progress=" + progress +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Values are read back by position only, so this sequence must match the Parcel
        // constructor exactly.
        parcel.writeInt(id);
        parcel.writeInt(contentId);
        parcel.writeString(contentDomain);
        parcel.writeInt(courseId);
        // Booleans travel as a byte of 1 or 0, and the constructor treats any non-zero byte as
        // true.
        parcel.writeByte((byte) (skipped ? 1 : 0));
        parcel.writeLong(reviewInterval);
        parcel.writeFloat(currentRetention);
        parcel.writeFloat(easinessModifier);
        parcel.writeString(lastStudyTime);
        parcel.writeString(seeNextAt);
        parcel.writeInt(difficultyBucket);
        parcel.writeInt(progress);
        // studiedOffline is written last, so it must also be the last value the constructor reads.
        parcel.writeByte((byte)(studiedOffline ? 1 : 0));
    }

    /**
     * Restores the fields in the same order writeToParcel wrote them; the two time strings may
     * come back null.
     */
    public Memory(Parcel parcel) {
        id = parcel.readInt();
        contentId = parcel.readInt();
        contentDomain = parcel.readString();
        courseId = parcel.readInt();
        skipped = parcel.readByte() != 0;
        reviewInterval = parcel.readLong();
        currentRetention = parcel.readFloat();
        easinessModifier = parcel.readFloat();
        lastStudyTime = parcel.readString();
        seeNextAt = parcel.readString();
        difficultyBucket = parcel.readInt();
        progress = parcel.readInt();
        studiedOffline = parcel.readByte() != 0;
    }
}
