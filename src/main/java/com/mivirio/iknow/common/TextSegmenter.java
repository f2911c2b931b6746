/*
 * Splits text into alternating word and symbol segments, and holds shared static state. That state
 * is the current course item, sentence and UUID, two permission messages and a list of
 * sentence-ending particles. segmentText strips tag-like markup and splits on spaces. It then
 * walks each piece one character at a time, closing a segment whenever the character class
 * switches between symbol and non-symbol.
 */
package com.mivirio.iknow.common;

import android.text.TextUtils;

import com.mivirio.iknow.R;
import com.mivirio.iknow.model.CourseItem;
import com.mivirio.iknow.model.Sentence;

import java.util.ArrayList;
import java.util.UUID;

public abstract class TextSegmenter {

    /**
     * Segments the text, splitting it by words or non word characters.
     *
     * @param text The text to segment
     * @return a list of the segmented text
     */
    public static ArrayList<TextSegment> segmentText(String text) {
        ArrayList<TextSegment> subStringList = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            // Removes anything shaped like <...> or </...>; for example "<b>cat</b>" becomes
            // "cat".
            text = text.replaceAll("</?[^>]*>", "");
            // Splits on single spaces. Consecutive spaces yield empty pieces, which add no segment
            // because the inner loop never runs.
            String[] words = text.split(" ");
            for (String word : words) {
                boolean symbol = false;
                StringBuilder subString = new StringBuilder();
                for (int i = 0; i < word.length(); i++) {
                    String iterator = word.substring(i, (i + 1));
                    // The symbol class covers whitespace, ASCII punctuation, ASCII digits and
                    // further full-width characters listed by escape.
                    boolean isSymbol = iterator.matches("[\\s~`!@#$%^&*_+=(){}\\[\\]<>|:;\",.?/\\\u300c\u300d\u300e\u300f\u3008\u3009\u3010\u3011\u300a\u300b\uff5e\u301c\u3002\u3001\u30fb\uff0e\uff0f\u2026\uff1f\uff01\uff20\uff03\uff04\uff05\uff3e\uff06\uff0a\uff08\uff09\uff1d\uff0b\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff190-9]");

                    // Example "cat,": c, a and t are not symbols and collect as "cat". The comma
                    // flips the class, so "cat" is added with isWord true, and the comma is added
                    // last with isWord false.
                    if (symbol != isSymbol) {
                        // A piece that begins with a symbol flips the class on its first character
                        // while the builder is still empty. This check stops an empty segment from
                        // being added.
                        if (subString.length() > 0) {
                            subStringList.add(new TextSegment(subString.toString(), !symbol));
                        }
                        subString = new StringBuilder();
                        symbol = isSymbol;
                    }
                    subString.append(iterator);
                }
                if (subString.length() > 0) {
                    subStringList.add(new TextSegment(subString.toString(), !symbol));
                }
            }
        }
        return subStringList;
    }

    /**
     * Mutable static fields shared by every user of this class, with no synchronization here.
     */
    public static CourseItem currentCourseItem;
    public static Sentence currentSentence;
    public static UUID currentUuid;

    public static final PermissionMessage postNotificationsPermission
            = new PermissionMessage(R.string.permission_title_post_notifications, R.string.permission_message_post_notifications);

    public static final PermissionMessage listeningNotificationPermission
            = new PermissionMessage(R.string.permission_title_post_listening_notification, R.string.permission_message_post_listening_notification);

    public static final String[] sentenceEndingParticles = new String[]{"\u3088", "\u306d", "\u306e", "\u304c", "\u3060", "\u3067\u3059"};

}
