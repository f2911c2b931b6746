/*
 * Stores a wrong answer option that belongs to one CourseItem, either on the cue side or the
 * response side, as recorded by the TYPE_ constants. Each row points to its CourseItem through a
 * foreign key that deletes it together with that item, and CourseItem loads these rows eagerly
 * through its distractors collection. Through ContentRetrievable it has the id of its item, its
 * own text, language and transliteration, and null sound and translation. It is also written to
 * and read from a Parcel, together with its parent item.
 */
package com.mivirio.iknow.model;

import android.os.Parcel;

import androidx.annotation.NonNull;

import com.mivirio.iknow.model.ext.ContentRetrievable;
import com.mivirio.iknow.model.ext.Entity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Distractor extends Entity implements ContentRetrievable {

    public static final String TABLE_NAME = "distractor";

    public static final String FIELD_NAME_ID = "id";
    @DatabaseField(generatedId = true)
    public int id;

    public static final String FIELD_NAME_COURSE_ID = "courseId";
    /**
     * courseId and itemId share indexName distractor_course_item_idx, and setting indexName is
     * enough for OrmLite to build one composite index over both.
     */
    @DatabaseField(indexName = "distractor_course_item_idx")
    public int courseId;

    public static final String FIELD_NAME_ITEM_ID = "itemId";
    @DatabaseField(indexName = "distractor_course_item_idx")
    public int itemId;

    public static final String FIELD_NAME_TYPE = "type";
    /**
     * Holds one of TYPE_UNSPECIFIED, TYPE_RESPONSE or TYPE_CUE.
     */
    @DatabaseField
    public int type;

    @DatabaseField
    public String text;

    @DatabaseField
    public String language;

    @DatabaseField
    public String transliteration;

    /**
     * columnDefinition replaces the generated column SQL so that deleting a courseitem row also
     * deletes its distractors; SQLite applies the cascade only when foreign key enforcement is on
     * for the connection.
     */
    @DatabaseField(columnDefinition = "integer references courseitem(id) on delete cascade", foreign = true)
    public CourseItem item;

    public Distractor() {
        // OrmLite
    }

    // region ======================================== String Representations

    @Override
    public String toString() {
        return "Distractor{" +
                "id=" + id +
                ", courseId=" + courseId +
                ", itemId=" + itemId +
                ", type=" + type +
                ", text='" + text + '\'' +
                ", transliteration='" + transliteration + '\'' +
                ", language='" + language + '\'' +
                '}';
    }

    // endregion

    // region ======================================== API Retrieval

    public static final String KEY_ROOT = "distractors";
    public static final String KEY_TRANSLITERATIONS = "transliterations";
    public static final String KEY_TEXT = "text";
    public static final String KEY_LANGUAGE = "language";
    /**
     * Hrkt is the ISO 15924 script code for hiragana and katakana together.
     */
    public static final String KEY_HRKT = "Hrkt";

    public static final int TYPE_UNSPECIFIED = 0;
    public static final int TYPE_RESPONSE = 1;
    public static final int TYPE_CUE = 2;

    /**
     * API key names for the response and cue sides, matching TYPE_RESPONSE and TYPE_CUE.
     */
    public static final String KEY_RESPONSE = "response";
    public static final String KEY_CUE = "cue";

    // endregion

    // region ======================================== Parcelability

    public Distractor(Parcel input) {
        id = input.readInt();
        courseId = input.readInt();
        itemId = input.readInt();
        type = input.readInt();
        text = input.readString();
        language = input.readString();
        transliteration = input.readString();
        // The parent CourseItem is written without its distractors collection, so parceling does
        // not loop back into this object; the item comes back with null collections.
        item = input.readParcelable(CourseItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel output, int flags) {
        // The writes must stay in the same order as the reads in the Parcel constructor.
        output.writeInt(id);
        output.writeInt(courseId);
        output.writeInt(itemId);
        output.writeInt(type);
        output.writeString(text);
        output.writeString(language);
        output.writeString(transliteration);
        output.writeParcelable(item, flags);
    }

    // endregion

    // region ======================================== ContentRetrievable Overrides

    @Override
    public int getContentId() {
        // Returns the parent item's id, not this row's id, so a distractor and its CourseItem give
        // the same content id.
        return itemId;
    }

    @Override
    public boolean isSentence() {
        // Always false, as for CourseItem, so a distractor is treated as item content, not
        // sentence content.
        return false;
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getSound() {
        // A distractor has no audio, translation or translation language, so these three getters
        // return null.
        return null;
    }

    @Override
    public String getTransliteration() {
        return transliteration;
    }

    @Override
    public String getTranslation() {
        return null;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public String getTranslationLanguage() {
        return null;
    }

    // endregion
}
