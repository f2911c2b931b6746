/*
 * Carries one answer's text, its view state and a correctness flag through a Parcel. writeToParcel
 * and the Parcel constructor must handle the fields in the same order: text, then state, then
 * flag. CREATOR is built from ParcelableCreator(2).
 */
package com.mivirio.iknow.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivirio.iknow.view.SentenceBuilderAnswerTextView.AnswerTextViewState;

public final class AnswerTextParcel implements Parcelable {

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<AnswerTextParcel> CREATOR = (Parcelable.Creator) new ParcelableCreator(2);

    public final String text;
    public final AnswerTextViewState state;
    public final boolean correct;

    public AnswerTextParcel(String text, AnswerTextViewState state, boolean isCorrect) {
        this.text = text;
        this.state = state;
        correct = isCorrect;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel p, int flags) {
        p.writeString(text);
        p.writeSerializable(state);
        // The boolean is stored as a byte, 1 or 0. The reader treats any nonzero byte as true.
        p.writeByte((byte) (correct ? 1 : 0));
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. A mismatch would cast
     * the wrong value to AnswerTextViewState.
     */
    public AnswerTextParcel(Parcel p) {
        text = p.readString();
        state = (AnswerTextViewState) p.readSerializable();
        correct = p.readByte() != 0;
    }

}
