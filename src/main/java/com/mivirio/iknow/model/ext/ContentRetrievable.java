package com.mivirio.iknow.model.ext;

import android.os.Parcelable;

/**
 * Represents a common entity containing information for looking up other student data (e.g., history).
 */
public interface ContentRetrievable extends Parcelable {

    /**
     * Gets the ID of the underlying content.
     *
     * @return The content ID.
     */
    int getContentId();

    /**
     * Gets the ID of the course this item belongs to.
     *
     * @return The course ID.
     */
    int getCourseId();

    /**
     * Gets the language code of the underlying word/sentence.
     *
     * @return The language code.
     */
    String getLanguage();

    /**
     * Gets the name of the underlying audio asset.
     *
     * @return The audio file name.
     */
    String getSound();

    /**
     * Gets the text of the underlying word/sentence.
     *
     * @return The word/sentence text.
     */
    String getText();

    /**
     * Gets the translation text for the underlying word/sentence.
     *
     * @return The translation text.
     */
    String getTranslation();

    /**
     * Gets the language of the translation text.
     *
     * @return The translation language.
     */
    String getTranslationLanguage();

    /**
     * Gets the pronunciation transliteration for the underlying word/sentence.
     *
     * @return The transliteration.
     */
    String getTransliteration();

    /**
     * Whether or not the underlying content is a sentence (as opposed to a word).
     *
     * @return True if the object represents a sentence.
     */
    boolean isSentence();
}
