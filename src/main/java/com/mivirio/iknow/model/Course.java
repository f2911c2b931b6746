/*
 * Represents a course as an ORMLite row that is also Parcelable, with most of its study statistics
 * read from an optional CourseMemory. Most getters check courseMemory and, for item or sentence
 * figures, its itemsGoalMemory or sentencesGoalMemory. When those are missing they return 0,
 * false, null or Long.MAX_VALUE, so callers need no null checks. Download, ownership and sync
 * flags instead read static SessionManager collections keyed by courseId. The Parcel constructor
 * and writeToParcel must list the same fields in the same order.
 */
package com.mivirio.iknow.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.mivirio.iknow.fragment.dialog.TypedParcelableCreator;
import com.mivirio.iknow.manager.SessionManager;
import com.mivirio.iknow.model.ext.CourseAction;
import com.mivirio.iknow.model.ext.Entity;
import com.mivirio.iknow.utils.AppUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@DatabaseTable
public class Course
        extends Entity
        implements Parcelable
{
    public static final String TABLE_NAME = "course";

    /**
     * Each FIELD_NAME_ value equals its field's name, which ORMLite uses as the column name by
     * default.
     */
    public static final String FIELD_NAME_COURSE_ID = "courseId";
    public static final String FIELD_NAME_TITLE = "title";
    public static final String FIELD_NAME_ICON = "icon";
    public static final String FIELD_NAME_CUE_LANGUAGE = "cueLanguage";
    public static final String FIELD_NAME_ITEMS_COUNT = "itemsCount";
    public static final String FIELD_NAME_SENTENCES_COUNT = "sentencesCount";

    // Course Object Main Keys
    public static final String KEY_GOALS_ROOT = "goals";
    public static final String KEY_GOAL_ROOT = "goal";
    public static final String KEY_GOAL_DATA_ROOT = "goal_data";

    // Course Object
    public static final String KEY_COURSE_ID = "id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_DIFFICULTY_LEVEL = "difficulty_level";
    public static final String KEY_CUE_LANGUAGE = "cue_language";
    public static final String KEY_RESPONSE_LANGUAGE = "response_language";
    public static final String KEY_ITEMS_COUNT = "items_count";
    public static final String KEY_SENTENCES_COUNT = "sentences_count";
    public static final String KEY_USERS_COUNT = "users_count";
    public static final String KEY_CREATED_AT = "created_at";
    public static final String KEY_UPDATED_AT = "updated_at";
    public static final String KEY_PUBLISHED_AT = "published_at";
    public static final String KEY_IS_COMMUNITY = "is_community";
    public static final String KEY_ICON = "icon";

    /**
     * id = true makes this a supplied primary key rather than a generated one, so the row is keyed
     * by whatever value it holds when saved. It is also the key for every SessionManager lookup
     * below.
     */
    @DatabaseField(id = true)
    public int courseId;

    @DatabaseField
    public String title;

    @DatabaseField
    public String description;

    @DatabaseField
    public String cueLanguage;

    @DatabaseField
    public String responseLanguage;

    @DatabaseField
    public String icon;

    @DatabaseField
    public int itemsCount;

    @DatabaseField
    public int sentencesCount;

    @DatabaseField
    public int usersCount;

    @DatabaseField
    public Date createdAt;

    @DatabaseField
    public Date updatedAt;

    @DatabaseField
    public Date publishedAt;

    /**
     * If the course is a community course.
     */
    @DatabaseField
    public boolean isCommunity;

    @DatabaseField
    public int difficultyLevel;

    /**
     * Not persisted here and may be null; the getters below guard it, and getCourseMemory creates
     * it on demand.
     */
    public CourseMemory courseMemory;

    /**
     * List of items within this course.
     */
    public List<com.mivirio.iknow.model.CourseItem> courseItems;

    public Course()
    {
    }

    /**
     * Difficulty label and color both come from AppUtils keyed by difficultyLevel, as Android
     * string and color resource ids.
     */
    @StringRes
    public int getDifficultyStringRes()
    {
        return AppUtils.getDifficultyLabel(difficultyLevel);
    }

    @ColorRes
    public int getDifficultyColorRes()
    {
        return AppUtils.getDifficultyColor(difficultyLevel);
    }

    /**
     * Returns Long.MAX_VALUE when no start time is known, so an ascending sort on this value
     * places unstarted courses last.
     */
    public long getStartedAt()
    {
        return hasCourseMemory() && courseMemory.startedAt != null ? courseMemory.startedAt.getTime() : Long.MAX_VALUE;
    }

    public boolean isEnrolled()
    {
        return hasCourseMemory() && courseMemory.enrolled;
    }

    public int getSkippedItemsCount()
    {
        return (hasCourseMemory() && courseMemory.itemsGoalMemory != null)
                ? courseMemory.itemsGoalMemory.skippedItemsCount
                : 0;
    }

    /**
     * Reads eligibleItemsCount, so the weak count is the number of eligible items.
     * isRecommendedForStudy and hasWeakItems both test it above zero.
     */
    public int getWeakItemCount()
    {
        return (hasCourseMemory() && courseMemory.itemsGoalMemory != null)
                ? courseMemory.itemsGoalMemory.eligibleItemsCount
                : 0;
    }

    public boolean isRecommendedForStudy()
    {
        return getWeakItemCount() > 0;
    }

    /**
     * Returns the number of sentences that are not skipped.
     */
    public int getStudiableSentenceCount()
    {
        return (hasCourseMemory() && courseMemory.sentencesGoalMemory != null)
                ? sentencesCount - courseMemory.sentencesGoalMemory.skippedItemsCount
                : 0;
    }

    public boolean isSentenceRecommendedForStudy()
    {
        return hasCourseMemory()
                && courseMemory.sentencesGoalMemory != null &&
                    courseMemory.sentencesGoalMemory.eligibleItemsCount > 0;
    }

    /**
     * These flags read static SessionManager state, so the same Course can report different values
     * as that state changes.
     */
    public boolean isDownloaded()
    {
        return SessionManager.downloadedCourseIds.contains(courseId);
    }

    public boolean isDownloading()
    {
        return SessionManager.downloadProgress.indexOfKey(courseId) >= 0;
    }

    public boolean isUserCourse()
    {
        return SessionManager.userCourseIds.contains(courseId);
    }

    public boolean isUnsynced()
    {
        return SessionManager.unsyncedCourseIds.contains(courseId);
    }

    /**
     * Uses the same key as isDownloading, so check that first, since this reads the entry without
     * testing that it exists.
     */
    public int getDownloadProgress()
    {
        return SessionManager.downloadProgress.get(courseId);
    }

    public boolean isCompleted()
    {
        return hasCourseMemory() && courseMemory.completed;
    }

    public boolean isFocused()
    {
        return hasCourseMemory() && courseMemory.focused;
    }

    /**
     * Completion takes precedence: a completed course reports 100 even if the stored items
     * progress is lower.
     */
    public int getItemsProgress()
    {
        if (isCompleted()) {
            return 100;
        } else if (hasCourseMemory() && courseMemory.itemsGoalMemory != null) {
            return courseMemory.itemsGoalMemory.progress;
        } else {
            return 0;
        }
    }

    public int getSentenceProgress()
    {
        return (hasCourseMemory() && courseMemory.sentencesGoalMemory != null)
                ? courseMemory.sentencesGoalMemory.progress
                : 0;
    }

    /**
     * Returns the sentence study time in seconds, rounded to the nearest second.
     */
    public int getSentenceStudyTime()
    {
        return (hasCourseMemory() && courseMemory.sentencesGoalMemory != null)
                ? (int) ((courseMemory.sentencesGoalMemory.totalStudyTimeMillis + 500L) / 1000L)
                : 0;
    }

    /**
     * Maps progress into bands: 0 or less gives 0, 1 to 33 gives 1, 34 to 66 gives 2, and 67 or
     * more gives 3; for example, 50 gives 2.
     */
    public int getSentenceLevel()
    {
        int progress = getSentenceProgress();

        if(progress > 66) {
            return 3;
        } else if (progress > 33) {
            return 2;
        } else if(progress > 0) {
            return 1;
        }

        return 0;
    }

    /**
     * Both action methods hand this course to CourseAction, so their results depend on the state
     * the getters here expose.
     */
    public CourseAction getPrimaryAction()
    {
        return CourseAction.getPrimaryActionForCourse(this);
    }

    public ArrayList<CourseAction> getActions()
    {
        return CourseAction.getActionsForCourse(this);
    }

    public boolean hasWeakItems()
    {
        return getWeakItemCount() > 0;
    }

    public int getStudiedItemsCount()
    {
        return (hasCourseMemory() && courseMemory.itemsGoalMemory != null)
                ? courseMemory.itemsGoalMemory.studiedItemsCount
                : 0;
    }

    public int getStudiedSentenceCount()
    {
        return (hasCourseMemory() && courseMemory.sentencesGoalMemory != null)
                ? courseMemory.sentencesGoalMemory.studiedItemsCount
                : 0;
    }

    /**
     * Subtracts studied items from studiable items; for example, 100 items with 10 skipped and 30
     * studied gives 60 new items.
     */
    public int getNewItemCount()
    {
        if (hasCourseMemory() && courseMemory.itemsGoalMemory != null) {
            return getStudiableItemsCount() - getStudiedItemsCount();
        } else {
            return 0;
        }
    }

    /**
     * Returns the number of items that are not skipped.
     */
    public int getStudiableItemsCount()
    {
        if (hasCourseMemory() && courseMemory.itemsGoalMemory != null) {
            return itemsCount - courseMemory.itemsGoalMemory.skippedItemsCount;
        } else {
            return itemsCount;
        }
    }

    /**
     * Reads recommendationOrder from courseMemory itself but still requires itemsGoalMemory,
     * returning 0 without it.
     */
    public int getRecommendationOrder()
    {
        return (hasCourseMemory() && courseMemory.itemsGoalMemory != null)
                ? courseMemory.recommendationOrder
                : 0;
    }

    public Date getStudyNextAt()
    {
        return (hasCourseMemory() && courseMemory.itemsGoalMemory != null)
                ? courseMemory.itemsGoalMemory.seeNextAt
                : null;
    }

    public long getStudyTime()
    {
        return (hasCourseMemory() && courseMemory.itemsGoalMemory != null)
                ? courseMemory.itemsGoalMemory.totalStudyTimeMillis
                : 0;
    }

    /**
     * The familiar, learning and mastered counts split the studied items at two checkpoints and
     * together sum to studiedItemsCount. For example, 50 studied, 30 at checkpoint 1 and 10 at
     * checkpoint 2 give 20 familiar, 20 learning and 10 mastered.
     */
    public int getFamiliarItemsCount()
    {
        if (hasCourseMemory() && courseMemory.itemsGoalMemory != null) {
            return courseMemory.itemsGoalMemory.itemsAtCheckpoint1 - courseMemory.itemsGoalMemory.itemsAtCheckpoint2;
        } else {
            return 0;
        }
    }

    public int getLearningItemsCount()
    {
        if (hasCourseMemory() && courseMemory.itemsGoalMemory != null) {
            return courseMemory.itemsGoalMemory.studiedItemsCount - courseMemory.itemsGoalMemory.itemsAtCheckpoint1;
        } else {
            return 0;
        }
    }

    public int getMasteredItemsCount()
    {
        return (hasCourseMemory() && courseMemory.itemsGoalMemory != null)
                ? courseMemory.itemsGoalMemory.itemsAtCheckpoint2
                : 0;
    }

    /**
     * Only updates the in-memory count and does nothing without item memory; it also lowers
     * getFamiliarItemsCount by one.
     */
    public void incrementMasteredItemsCount()
    {
        if (hasCourseMemory() && courseMemory.itemsGoalMemory != null) {
            courseMemory.itemsGoalMemory.itemsAtCheckpoint2++;
        }
    }

    /**
     * @return the CourseMemory object attached to this course, created empty if there is none.
     */
    public CourseMemory getCourseMemory()
    {
        if (!hasCourseMemory()) {
            courseMemory = new CourseMemory();
            courseMemory.courseId = courseId;
        }
        return courseMemory;
    }

    private boolean hasCourseMemory()
    {
        return courseMemory != null;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to either must be
     * mirrored in the other, or later fields will be misread.
     */
    public Course(Parcel in)
    {
        courseId = in.readInt();
        title = in.readString();
        description = in.readString();
        cueLanguage = in.readString();
        responseLanguage = in.readString();
        icon = in.readString();
        itemsCount = in.readInt();
        sentencesCount = in.readInt();
        usersCount = in.readInt();
        // A null date is written as 0, so it comes back as new Date(0), the epoch, rather than
        // null.
        createdAt = new Date(in.readLong());
        updatedAt = new Date(in.readLong());
        publishedAt = new Date(in.readLong());
        // The boolean travels as a byte, 1 for true and 0 for false.
        isCommunity = in.readByte() != 0;
        difficultyLevel = in.readInt();
        courseMemory = in.readParcelable(CourseMemory.class.getClassLoader());
        courseItems = in.createTypedArrayList(CourseItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(courseId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(cueLanguage);
        dest.writeString(responseLanguage);
        dest.writeString(icon);
        dest.writeInt(itemsCount);
        dest.writeInt(sentencesCount);
        dest.writeInt(usersCount);
        dest.writeLong(createdAt == null ? 0 : createdAt.getTime());
        dest.writeLong(updatedAt == null ? 0 : updatedAt.getTime());
        dest.writeLong(publishedAt == null ? 0 : publishedAt.getTime());
        dest.writeByte((byte) (isCommunity ? 1 : 0));
        dest.writeInt(difficultyLevel);
        dest.writeParcelable(courseMemory, flags);
        dest.writeTypedList(courseItems);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Android rebuilds Course instances from a Parcel through this public static CREATOR field.
     */
    public static final Creator<Course> CREATOR = new TypedParcelableCreator(23);

    @Override
    public String toString()
    {
        // Omits courseMemory and courseItems, so only the persisted columns appear.
        return "Course{" +
                "courseId=" + courseId +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", cueLanguage='" + cueLanguage + '\'' +
                ", responseLanguage='" + responseLanguage + '\'' +
                ", icon='" + icon + '\'' +
                ", itemsCount=" + itemsCount +
                ", sentencesCount=" + sentencesCount +
                ", usersCount=" + usersCount +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", publishedAt=" + publishedAt +
                ", isCommunity=" + isCommunity +
                ", difficultyLevel=" + difficultyLevel +
                '}';
    }
}
