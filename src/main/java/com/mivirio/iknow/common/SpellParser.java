package com.mivirio.iknow.common;

import java.io.Serializable;

/**
 * Splits spell text into the parts shown as text and the parts the user spells.
 */
public final class SpellParser {
/**
 * A piece of parsed text with its position and a flag for spelling it out in the UI.
 */
public static class ParsedText implements Serializable {

    /**
     * Keep this value fixed so serialized instances can still be read back.
     */
    private static final long serialVersionUID = -8240078578093040514L;

    private final CharSequence mText;
    private boolean mSpell;

    private int mIndex;

    /**
     * Initializes a new instance of {@link ParsedText}
     * 
     * @param text
     *      the text to output
     * @param index
     *      the index of this entry
     */
    public ParsedText(String text, int index) {
        mText = text;
        mSpell = false;
        mIndex = index;
    }
    
    /**
     * Initializes a new instance of {@link ParsedText}
     * 
     * @param text
     *      the text to output
     * @param spell
     *      whether or not the text should be spelled
     */
    public ParsedText(final String text, final boolean spell) {
        // mIndex keeps its default of 0 here; call setIndex before comparing if position matters.
        mText = text;
        mSpell = spell;
    }

    /**
     * Returns the text for this entry.
     * 
     * @return
     *      the text for this entry
     */
    public final CharSequence getText()          { return mText;   }
    /**
     * Returns the index of this entry.
     * */
    public final int getIndex() { return mIndex; }

    /**
     * Returns whether or not the text in this entry should be
     * spelled in the UI.
     * 
     * @return
     *      whether or not the text should be spelled in the UI
     */
    public final boolean isSpell() {
        return mSpell;
    }
    
    /**
     * Marks this entry as to be spelled.
     */
    public final void markSpelled() {
        mSpell = true;
    }

    public final void setIndex(int i) { mIndex = i; }
    
    /**
     * Compares index, spell flag and text. mIndex and mSpell are mutable, so changing them after
     * an entry is placed in a hash set or map makes it unfindable.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ParsedText)) {
            return false;
        }
        ParsedText other = (ParsedText) obj;
        if (mIndex != other.mIndex) {
            return false;
        }
        if (mSpell != other.mSpell) {
            return false;
        }
        // A null text equals only another null text.
        if (mText == null) {
            if (other.mText != null) {
                return false;
            }
        } else if (!mText.equals(other.mText)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + mIndex;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (mSpell ? 1231 : 1237);
        result = prime * result + ((mText == null) ? 0 : mText.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "ParsedText [mText=" + mText + ", mSpell=" + mSpell + ", mIndex=" + mIndex + "]";
    }
}
}
