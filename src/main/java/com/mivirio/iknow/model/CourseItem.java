/*
 * Holds one vocabulary item of a course, stored as a row by OrmLite, sent between Android
 * components as a Parcel, and read by other code through the ContentRetrievable getters. Querying
 * a row also loads its sentences and distractors, because both foreign collections are eager. The
 * Parcel form has the scalar columns and the in-memory Memory, but not the two collections. That
 * Memory is not a database column: getMemory builds it on first use from itemId and courseId, and
 * setMemory or resetMemory replace or drop it.
 */
package com.mivirio.iknow.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivirio.iknow.fragment.dialog.TypedParcelableCreator;
import com.mivirio.iknow.model.ext.ContentRetrievable;
import com.mivirio.iknow.model.ext.Entity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * No tableName is given, so OrmLite uses the lowercased class name, which matches TABLE_NAME and
 * the courseitem(id) reference in Distractor.
 */
@DatabaseTable
public class CourseItem extends Entity implements ContentRetrievable, Parcelable {

    public static final String TABLE_NAME = "courseitem";

    /**
     * Parcels are rebuilt through TypedParcelableCreator; each Parcelable model shown passes its
     * own number (24, 25 and 26).
     */
    public static final Creator<CourseItem> CREATOR = new TypedParcelableCreator(24);

    public static final String FIELD_NAME_ID = "id";
    @DatabaseField(generatedId = true)
    public int id;

    public static final String FIELD_NAME_ITEM_ID = "itemId";
    /**
     * itemId and courseId share indexName course_item_idx, so OrmLite builds one composite index
     * over both columns rather than two separate ones.
     */
    @DatabaseField(index = true, indexName = "course_item_idx")
    public int itemId;

    public static final String FIELD_NAME_COURSE_ID = "courseId";
    @DatabaseField(index = true, indexName = "course_item_idx")
    public int courseId;

    @DatabaseField
    public String type;

    @DatabaseField
    public int position;

    public static final String FIELD_NAME_SOUND = "sound";
    @DatabaseField
    public String sound;

    @DatabaseField
    public String annotation;

    @DatabaseField
    public String text;

    @DatabaseField
    public String language;

    @DatabaseField
    public String partOfSpeech;

    @DatabaseField
    public String transliteration;

    @DatabaseField
    @Nullable
    public String transcription;

    @DatabaseField
    public String responseLanguage;

    @DatabaseField
    public String responseText;

    /**
     * The eager collections are filled when the row is queried, by matching child rows whose
     * foreign field points back to this item, as Distractor.item does.
     */
    @ForeignCollectionField(eager = true)
    public Collection<Sentence> sentences;

    @ForeignCollectionField(eager = true)
    public Collection<Distractor> distractors;


    /**
     * Has no DatabaseField, so it is never saved with the row; it lives only in this object and in
     * its Parcel form.
     */
    private Memory memory;

    public CourseItem() {
    }

    // region ======================================== Parcelability

    public CourseItem(Parcel input) {
        // Reads must follow exactly the order of writeToParcel; sentences and distractors are not
        // in the Parcel and stay null on the rebuilt object.
        id = input.readInt();
        itemId = input.readInt();
        courseId = input.readInt();
        type = input.readString();
        position = input.readInt();
        sound = input.readString();
        annotation = input.readString();
        text = input.readString();
        language = input.readString();
        partOfSpeech = input.readString();
        transliteration = input.readString();
        transcription = input.readString();
        responseLanguage = input.readString();
        responseText = input.readString();
        // A null memory that was written comes back as null, and getMemory then builds a fresh
        // one.
        memory = input.readParcelable(Memory.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel output, int flags) {
        output.writeInt(id);
        output.writeInt(itemId);
        output.writeInt(courseId);
        output.writeString(type);
        output.writeInt(position);
        output.writeString(sound);
        output.writeString(annotation);
        output.writeString(text);
        output.writeString(language);
        output.writeString(partOfSpeech);
        output.writeString(transliteration);
        output.writeString(transcription);
        output.writeString(responseLanguage);
        output.writeString(responseText);
        output.writeParcelable(memory, flags);
    }

    // endregion

    // region ======================================== ContentRetrievable Overrides

    @Override
    public int getContentId() {
        // Content is identified by itemId, not by the generated row id, so the same item gives the
        // same content id in every row that holds it.
        return itemId;
    }

    @Override
    public boolean isSentence() {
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
        return sound;
    }

    @Override
    public String getTransliteration() {
        return transliteration;
    }

    @Override
    public String getTranslation() {
        // The translation is the response side of the item, so responseText and responseLanguage
        // back the translation getters.
        return responseText;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public String getTranslationLanguage() {
        return responseLanguage;
    }

    // endregion

    // region ======================================== Memory Accessors

    @NonNull
    public Memory getMemory() {
        // The Memory is created once and keeps the ids it had at that moment: with itemId 42 and
        // courseId 7 it gets domain "items", contentId 42, courseId 7, and later changes to those
        // fields do not reach it unless resetMemory is called first.
        if (memory == null) {
            memory = new Memory();
            memory.contentDomain = "items";
            memory.contentId = itemId;
            memory.courseId = courseId;
        }
        return memory;
    }

    /**
     * Drops the cached Memory so that the next getMemory call builds a new one from the current
     * ids.
     */
    public void resetMemory() {
        memory = null;
    }

    public void setMemory(@NonNull Memory memory) {
        this.memory = memory;
    }

    // endregion

    // region ======================================== String Representations

    @Override
    public String toString() {
        return "CourseItem{" +
                "id=" + id +
                ", itemId=" + itemId +
                ", courseId=" + courseId +
                ", type='" + type + '\'' +
                ", position=" + position +
                ", sound='" + sound + '\'' +
                ", annotation='" + annotation + '\'' +
                ", text='" + text + '\'' +
                ", language='" + language + '\'' +
                ", partOfSpeech='" + partOfSpeech + '\'' +
                ", transliteration='" + transliteration + '\'' +
                ", transcription='" + transcription + '\'' +
                ", responseLanguage='" + responseLanguage + '\'' +
                ", responseText='" + responseText + '\'' +
                '}';
    }
    // endregion

    // region ======================================== API Retrieval

    public static final String KEY_ROOT = "goal_items";
    /**
     * Key names for the API payload under KEY_ROOT; they are snake_case and differ from the
     * FIELD_NAME_ column names, e.g. part_of_speech for the partOfSpeech column.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_ITEM = "item";
    public static final String KEY_TYPE = "type";
    public static final String KEY_POSITION = "position";
    public static final String KEY_SOUND = "sound";
    public static final String KEY_ANNOTATION = "annotation";
    public static final String KEY_TEXT = "text";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_PART_OF_SPEECH = "part_of_speech";
    public static final String KEY_TRANSLITERATIONS = "transliterations";
    public static final String KEY_TRANSCRIPTION = "transcription";
    public static final String KEY_CUE = "cue";
    public static final String KEY_RESPONSE = "response";
    public static final String KEY_SENTENCES = "sentences";
    public static final String KEY_DISTRACTORS = "distractors";

    // endregion
}
