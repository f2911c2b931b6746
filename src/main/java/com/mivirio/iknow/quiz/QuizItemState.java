/*
 * Holds the state of one quiz step (study item, quiz type, sequencing state, sentence, four string
 * lists, result and progress flags) so it can be saved into and restored from an Android Parcel.
 * writeToParcel and the private Parcel constructor share one fixed field order, and the CREATOR
 * routes incoming Parcels to that constructor. Nested StudyItem and QuizSequenceState objects are
 * written and read through their own Parcelable code.
 */
package com.mivirio.iknow.quiz;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivirio.iknow.model.Memory;
import com.mivirio.iknow.model.Sentence;
import com.mivirio.iknow.model.ext.StudyItem;
import com.mivirio.iknow.model.ext.StudyItemResult;
import com.mivirio.iknow.quiz.QuizSequencer.Quiz;

import java.util.ArrayList;

public final class QuizItemState implements Parcelable
{
    public static final Creator<QuizItemState> CREATOR = new Creator<QuizItemState>() {
        @Override
        public QuizItemState createFromParcel(Parcel in) {
            return new QuizItemState(in);
        }

        @Override
        public QuizItemState[] newArray(int size) {
            return new QuizItemState[size];
        }
    };

    public StudyItem studyItem;
    public Quiz quiz;
    public QuizSequenceState sequencer;
    public Sentence sentence;
    public ArrayList<String> answers = new ArrayList<>();
    public ArrayList<String> choices = new ArrayList<>();
    public ArrayList<String> romanizations = new ArrayList<>();
    public ArrayList<String> readings = new ArrayList<>();
    public StudyItemResult studyItemResult;
    public boolean flagged;
    public int attempts;
    public boolean completed;

    /**
     * Reports skipped only when both the study item and its Memory exist; a missing link yields
     * false instead of throwing.
     */
    public boolean isSkipped() {
        if (studyItem != null) {
            Memory memory = studyItem.memory;
            if (memory != null) {
                return memory.skipped;
            }
        }

        return false;
    }

    public QuizItemState() {}

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeParcelable(studyItem, flags);
        out.writeParcelable(sequencer, flags);
        // The Quiz enum goes through Java serialization here, unlike StudyItem, which stores
        // ordinals; the reader casts it back to Quiz.
        out.writeSerializable(quiz);
        out.writeParcelable(sentence, flags);
        // The four string lists are read back with createStringArrayList in this same order, each
        // becoming a new ArrayList.
        out.writeStringList(answers);
        out.writeStringList(choices);
        out.writeStringList(romanizations);
        out.writeStringList(readings);
        out.writeParcelable(studyItemResult, flags);
        // Booleans take one byte, 1 or 0; the reader treats any nonzero byte as true.
        out.writeByte((byte) (flagged ? 1 : 0));
        out.writeInt(attempts);
        out.writeByte((byte) (completed ? 1 : 0));
    }

    private QuizItemState(Parcel in)
    {
        // Each readParcelable receives the class loader of the expected type so the nested
        // Parcelable can be instantiated.
        studyItem = in.readParcelable(StudyItem.class.getClassLoader());
        sequencer = in.readParcelable(QuizSequenceState.class.getClassLoader());
        quiz = (Quiz) in.readSerializable();
        sentence = in.readParcelable(Sentence.class.getClassLoader());
        answers = in.createStringArrayList();
        choices = in.createStringArrayList();
        romanizations = in.createStringArrayList();
        readings = in.createStringArrayList();
        studyItemResult = in.readParcelable(StudyItemResult.class.getClassLoader());
        flagged = in.readByte() != 0;
        attempts = in.readInt();
        completed = in.readByte() != 0;
    }
}
