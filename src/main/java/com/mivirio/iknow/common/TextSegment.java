package com.mivirio.iknow.common;

/**
 * One run of characters produced by TextSegmenter; isWord is false for runs of symbols, digits or
 * spaces.
 */
public final class TextSegment {

    public final String word;
    public final boolean isWord;

    /**
     * Initializes a new instance of {@link TextSegment}.
     * @param word
     *      the word to store in this instance.
     * @param isWord
     *      whether or not the text segment is a word.
     */
    public TextSegment(final String word, final boolean isWord) {
        this.word = word;
        this.isWord = isWord;
    }
    
    @Override
    public final String toString() {
        return "BuilderContent{" +
                "word='" + word + '\'' +
                ", isWord=" + isWord +
                '}';
    }

}
