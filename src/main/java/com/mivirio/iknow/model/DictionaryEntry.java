/*
 * Stores a dictionary lookup for a course: a surface form, its lemma, part of speech, translation
 * and an audio URL. The rows are saved by OrmLite and sent between Android components as a Parcel.
 * Two helpers turn the first letter of the part of speech into a short Japanese label in
 * parentheses and an RGB color. The feedback keys at the end are bracketed form parameter names
 * for sending a correction about an entry.
 */
package com.mivirio.iknow.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivirio.iknow.fragment.dialog.TypedParcelableCreator;
import com.mivirio.iknow.model.ext.Entity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class DictionaryEntry extends Entity implements Parcelable {

    public static final String TABLE_NAME = "dictionaryentry";

    public static final Creator<DictionaryEntry> CREATOR = new TypedParcelableCreator(26);

    public static final String FIELD_NAME_ID = "id";
    @DatabaseField(generatedId = true)
    public int id;

    public static final String FIELD_NAME_COURSE_ID = "courseId";
    /**
     * Indexed so that a course's entries can be looked up by courseId without a full table scan.
     */
    @DatabaseField(index = true)
    public int courseId;

    public static final String FIELD_NAME_ENTRY = "entry";
    @DatabaseField
    public String entry;

    @DatabaseField
    public String lemma;

    @DatabaseField
    public String partOfSpeech;

    @DatabaseField
    public String translation;

    @DatabaseField
    public String audioUrl;

    public DictionaryEntry() {
    }

    // region ======================================== Parcelability

    public DictionaryEntry(Parcel input) {
        // The order of reads must match writeToParcel exactly; a change to one side needs the same
        // change on the other.
        id = input.readInt();
        courseId = input.readInt();
        entry = input.readString();
        lemma = input.readString();
        partOfSpeech = input.readString();
        translation = input.readString();
        audioUrl = input.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel output, int flags) {
        output.writeInt(id);
        output.writeInt(courseId);
        output.writeString(entry);
        output.writeString(lemma);
        output.writeString(partOfSpeech);
        output.writeString(translation);
        output.writeString(audioUrl);
    }

    // endregion

    public String getLocalizedPartOfSpeech() {
        // Only the first character counts, and case matters: "verb" gives "(動)", "Noun" gives
        // null, and an empty string returns null before the character is read.
        if (partOfSpeech.length() <= 0) {
            return null;
        }

        // n, v, a and r map to the four labels; any other first letter falls through the switch to
        // null.
        switch (partOfSpeech.toCharArray()[0]) {
            case 'n':
                return "(名)";

            case 'v':
                return "(動)";

            case 'a':
                return "(形)";

            case 'r':
                return "(副)";
        }

        return null;
    }

    /**
     * Uses the same first-letter rule as getLocalizedPartOfSpeech; colors are returned as 0xRRGGBB
     * values with no alpha byte, and -1 means empty or unmatched.
     */
    public int getPartOfSpeechColor() {
        if (partOfSpeech.length() <= 0) {
            return -1;
        }

        switch (partOfSpeech.toCharArray()[0]) {
            case 'n':
                return 0xFF8B00;

            case 'v':
                return 0x1779B1;

            case 'a':
                return 0x6BA301;

            case 'r':
                return 0xC0AE13;
        }

        return -1;
    }

    // region ======================================== String Representations

    @Override
    public String toString() {
        return "DictionaryEntry{" +
                "id=" + id +
                ", courseId=" + courseId +
                ", entry='" + entry + '\'' +
                ", lemma='" + lemma + '\'' +
                ", partOfSpeech='" + partOfSpeech + '\'' +
                ", translation='" + translation + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                '}';
    }


    // endregion

    // region ======================================== API Retrieval

    public static final String KEY_ENTRY = "feedback[form]";
    /**
     * Bracketed names in the feedback[...] form group the entry's fields under one feedback
     * parameter; comment and source have no matching column.
     */
    public static final String KEY_LEMMA = "feedback[lemma]";
    public static final String KEY_PART_OF_SPEECH = "feedback[part_of_speech]";
    public static final String KEY_TRANSLATION = "feedback[translation]";
    public static final String KEY_COMMENT = "feedback[comment]";
    public static final String KEY_SOURCE = "feedback[source]";

    // endregion
}
