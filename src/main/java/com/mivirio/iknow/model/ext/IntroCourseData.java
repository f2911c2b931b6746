/*
 * Carries the fields describing one introductory course and makes them Parcelable so they can be
 * passed between Android components. writeToParcel and the private Parcel constructor must read
 * and write the six fields in the same order. getDifficultyStringRes maps the numeric level to a
 * short label resource.
 */
package com.mivirio.iknow.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringRes;

import com.mivirio.iknow.R;

import creator.IntroCourseDataCreator;

public class IntroCourseData implements Parcelable {
    public final static String KEY_ID = "id";
    public final static String KEY_TITLE = "title";
    public final static String KEY_LANGUAGE = "language";
    public final static String KEY_LEVEL = "level";
    public final static String KEY_EXAMPLES = "examples";
    public final static String KEY_IMAGE = "image";

    public final int id;
    public final String title;
    public final String language;
    public final int difficultyLevel;
    public final String examples;
    public final String imageUrl;

    public IntroCourseData(int id, String title, String language, int difficultyLevel, String examples,
                           String imageUrl) {
        this.id = id;
        this.title = title;
        this.language = language;
        this.difficultyLevel = difficultyLevel;
        this.examples = examples;
        this.imageUrl = imageUrl;
    }

    // Lets the creator deserialize through the private constructor.
    public IntroCourseData(Parcel in, IntroCourseDataCreator creator) {
        // The creator argument is never read; it exists only so this overload differs from the
        // private Parcel constructor.
        this(in);
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, three strings, int, two strings.
     * Changing one side without the other misaligns every later field.
     */
    private IntroCourseData(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.language = in.readString();
        this.difficultyLevel = in.readInt();
        this.examples = in.readString();
        this.imageUrl = in.readString();
    }

    @StringRes
    public int getDifficultyStringRes() {
        @StringRes
        final int levelResourceId;
        // Levels 2 to 5 get their own labels, and any other value falls back to level 1. For
        // example, 3 gives difficulty_level_short_3, while 0 or 9 gives difficulty_level_short_1.
        switch (difficultyLevel) {
            case 2:
                levelResourceId = R.string.difficulty_level_short_2;
                break;
            case 3:
                levelResourceId = R.string.difficulty_level_short_3;
                break;
            case 4:
                levelResourceId = R.string.difficulty_level_short_4;
                break;
            case 5:
                levelResourceId = R.string.difficulty_level_short_5;
                break;
            default:
                levelResourceId = R.string.difficulty_level_short_1;
                break;
        }
        return levelResourceId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(language);
        dest.writeInt(difficultyLevel);
        dest.writeString(examples);
        dest.writeString(imageUrl);
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances from a
     * Parcel.
     */
    public static final Creator<IntroCourseData> CREATOR = new IntroCourseDataCreator();
}
