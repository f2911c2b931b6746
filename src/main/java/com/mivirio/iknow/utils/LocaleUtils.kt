package com.mivirio.iknow.utils

import language.Language
import android.icu.util.ULocale
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Helper functions to help determine information about the current locale.
 */
object LocaleUtils {
    /**
     * Returns true if the locale if one of Chinese
     * @param language The two-letter code of the selected locale
     * @return true if the locale is Chinese
     */
    @JvmStatic
    fun isChineseLocale(language: String?): Boolean {
        // Any value starting with "zh" matches, e.g. "zh", "zh-TW" or "zh-Hans". The match is
        // case-sensitive, and null or one-character input returns false.
        if ("zh-Hans" == language) {
            return true
        } else if ("zh-Hant" == language) {
            return true
        } else if (language != null && language.length >= 2) {
            val subStr = language.substring(0, 2)
            if ("zh" == subStr) {
                return true
            }
        }
        return false
    }

    /**
     * Exact match only, so "ja-JP" returns false.
     */
    @JvmStatic
    fun isJapaneseLocale(language: String): Boolean {
        if ("ja" == language) {
            return true
        }
        return false
    }

    /** Japanese, which is written with kana and kanji. */
    @JvmStatic
    fun isJapanese(language: String): Boolean = language.startsWith("ja")

    /** A language usually written in the Latin alphabet. */
    @JvmStatic
    fun isLatin(language: String): Boolean =
        ULocale.addLikelySubtags(ULocale(language)).script == "Latn"

    /**
     * Add any language names that don't follow the Locale mapping in an LinkedHashMap to include in the final language map
     * @param languages array of language objects
     * @return map of strings with the format: [(langCode, langName)]
     */
    fun buildLanguageNameMap(languages: Array<Language>) : LinkedHashMap<String, CharSequence>{
        // LinkedHashMap keeps the input order of languages; a repeated code overwrites the name
        // but keeps its first position.
        val addedLangNames = LinkedHashMap<String, CharSequence>()

        for (language: Language in languages) {
            val langName = language.displayName()
            val langCode = language.code

            // The comparison ignores case, so a language whose name only repeats its code, e.g.
            // name "EN" with code "en", is left out.
            if (langName.lowercase(Locale.ROOT) != langCode.lowercase(Locale.ROOT)) {
                addedLangNames[langCode] = langName
            }
        }

        return addedLangNames
    }
}
