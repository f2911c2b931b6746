package com.mivirio.iknow.view;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.mivirio.iknow.common.SpellParser;
import com.mivirio.iknow.fragment.dialog.TypedParcelableCreator;
import com.mivirio.iknow.utils.StringUtils;

import java.util.List;

import spelling.SpellParserOptions;

/**
 * State of one spelling slot, carried between components as a Parcelable.
 */
public final class SpellLetterData implements Parcelable {

    public final List<String> wordList;

    public SpellParser.ParsedText parsedText;
    public String text;
    public String reading;
    public boolean flagged;
    public boolean checked;
    public HighlightMode highlightMode;
    /** The first letter of a word; a word starts a new run of slots. */
    public boolean isStartOfWord;
    /** Filled by a hint: the user can no longer change it. */
    public boolean isFixed;

    public static final Parcelable.Creator<SpellLetterData> CREATOR = new TypedParcelableCreator(4);

    public SpellLetterData(@NonNull SpellParser.ParsedText parsedText,
                           @NonNull String reading,
                           @NonNull List<String> wordList) {

        this.text = "";
        this.flagged = false;
        this.checked = false;
        this.highlightMode = HighlightMode.NONE;

        this.parsedText = parsedText;
        this.reading = reading;
        this.wordList = wordList;
    }

    /**
     * True only when the slot is not highlighted and the reading equals the normalized text,
     * compared with StringUtils.equalsIgnoreCase.
     */
    public final boolean matches(@NonNull SpellParserOptions spellParserOptions) {
        return (this.highlightMode == HighlightMode.NONE &&
                StringUtils.equalsIgnoreCase(this.reading, spellParserOptions.normalize(this.text)));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor: text, reading,
        // flagged, checked, highlight ordinal, parsedText, wordList, isStartOfWord, isFixed.
        dest.writeString(this.text);
        dest.writeString(this.reading);
        dest.writeByte( this.flagged ? (byte)1 : (byte)0 );
        dest.writeByte( this.checked ? (byte)1 : (byte)0 );
        // Stored by ordinal. When read back, an ordinal outside values() throws
        // ArrayIndexOutOfBoundsException.
        dest.writeInt(this.highlightMode.ordinal());
        dest.writeSerializable(this.parsedText);
        dest.writeStringList(this.wordList);
        dest.writeByte( this.isStartOfWord ? (byte)1 : (byte)0 );
        dest.writeByte( this.isFixed ? (byte)1 : (byte)0 );
    }

    public SpellLetterData(@NonNull Parcel dest) {
        this.text = "";
        this.reading = "";
        this.flagged = false;
        this.checked = false;
        this.highlightMode = HighlightMode.NONE;
        this.parsedText = null;

        // The defaults above are all overwritten here, in the same order as writeToParcel.
        this.text = dest.readString();
        this.reading = dest.readString();
        this.flagged = dest.readByte() != 0;
        this.checked = dest.readByte() != 0;
        this.highlightMode = HighlightMode.values()[dest.readInt()];
        this.parsedText = (SpellParser.ParsedText) dest.readSerializable();
        this.wordList = dest.createStringArrayList();
        this.isStartOfWord = dest.readByte() != 0;
        this.isFixed = dest.readByte() != 0;
    }

    /**
     * Highlight states for a spelled letter: none, yellow or red.
     */
    public enum HighlightMode {
        NONE,
        YELLOW,
        RED;

        HighlightMode() {
        }
    }
}
