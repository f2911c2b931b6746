/*
 * Carries one study item (content id, course id, content domain, two lists of quiz types and an
 * optional Memory) and moves it across Android Parcels. writeToParcel and the Parcel constructor
 * must keep the same field order: the three scalar fields, the quiz sequence as Integer ordinals,
 * the extra quizzes the same way, then the Memory parcelable. The CREATOR hands each incoming
 * Parcel to that constructor, and the no-argument constructor leaves both quiz lists empty and
 * every other field at its default.
 */
package com.mivirio.iknow.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivirio.iknow.model.Memory;
import com.mivirio.iknow.quiz.QuizSequencer;
import com.mivirio.iknow.quiz.QuizSequencer.Quiz;

import java.util.ArrayList;
import java.util.List;

public class StudyItem extends Entity implements Parcelable {

    public static final String KEY_CONTENT_ID = "content_id";
    public static final String KEY_CONTENT_DOMAIN = "content_domain";
    public static final String KEY_QUIZ_SEQUENCE = "quiz_sequence";
    /**
     * The stored key string is goal_id, not course_id, so data keyed by this constant uses that
     * name.
     */
    public static final String KEY_COURSE_ID = "goal_id";
    public static final String KEY_EXTRA_QUIZZES = "extra_quizzes";
    public static final String KEY_MEMORY = "memory";

    public int contentId;

    public int courseId;

    public String contentDomain;

    /**
     * Both quiz lists start empty, so writeToParcel can iterate them on a fresh instance without a
     * null check.
     */
    public List<QuizSequencer.Quiz> quizSequence = new ArrayList<>();

    public List<QuizSequencer.Quiz> extraQuizzes = new ArrayList<>();

    public Memory memory;

    @Override
    public String toString() {
        return "StudyItem{" +
                "contentId=" + contentId +
                ", courseId=" + courseId +
                ", contentDomain='" + contentDomain + '\'' +
                ", quizSequence=" + quizSequence +
                ", extraQuizzes=" + extraQuizzes +
                ", memory=" + memory +
                '}';
    }


    public StudyItem() {}

    public static final Creator<StudyItem> CREATOR = new Creator<StudyItem>() {
        @Override
        public StudyItem createFromParcel(Parcel in) {
            return new StudyItem(in);
        }

        @Override
        public StudyItem[] newArray(int size) {
            return new StudyItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contentId);
        dest.writeInt(courseId);
        dest.writeString(contentDomain);

        // Quizzes are written as their enum ordinals
        List<Integer> quizSequenceOrdinals = new ArrayList<Integer>();
        for (QuizSequencer.Quiz quiz : quizSequence) {
            quizSequenceOrdinals.add(quiz.ordinal());
        }
        dest.writeList(quizSequenceOrdinals);

        List<Integer> extraQuizzesOrdinals = new ArrayList<Integer>();
        for (QuizSequencer.Quiz quiz : extraQuizzes) {
            extraQuizzesOrdinals.add(quiz.ordinal());
        }
        dest.writeList(extraQuizzesOrdinals);

        // Written last; a null memory is accepted by writeParcelable and reads back as null.
        dest.writeParcelable(memory, flags);
    }

    public StudyItem(Parcel in) {
        contentId = in.readInt();
        courseId = in.readInt();
        contentDomain = in.readString();

        // Ordinals are resolved against the current enum order, so reordering or inserting Quiz
        // constants changes how an already written parcel decodes. For example, a written 3
        // becomes values()[3], and an ordinal past the array end throws
        // ArrayIndexOutOfBoundsException.
        Quiz[] quiz_values = QuizSequencer.Quiz.values();
        quizSequence = new ArrayList<>();
        ArrayList<Integer> quizSequenceOrdinals_in = new ArrayList<>();
        // A null class loader is enough here because the list holds only Integers, which Parcel
        // writes as a built-in value type.
        in.readList(quizSequenceOrdinals_in, null);

        for (Integer ordinal : quizSequenceOrdinals_in) {
            quizSequence.add(quiz_values[ordinal]);
        }

        extraQuizzes = new ArrayList<>();
        ArrayList<Integer> extraQuizzesOrdinals_in = new ArrayList<>();
        in.readList(extraQuizzesOrdinals_in, null);
        for (Integer ordinal : extraQuizzesOrdinals_in) {
            extraQuizzes.add(quiz_values[ordinal]);
        }

        // Memory's own class loader is passed so the nested Parcelable class can be resolved when
        // reading.
        memory = in.readParcelable(Memory.class.getClassLoader());
    }
}
