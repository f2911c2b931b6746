package spelling

import java.text.Normalizer
import java.util.Locale

/**
 * How spelled text of a language is compared: [normalize] folds the forms that count as the same
 * letter (full-width and half-width forms, letter case).
 */
class SpellParserOptions(val language: String) {

    /** Chinese and Japanese text has no spaces, so a line may break inside a word. */
    fun canBreakWords(): Boolean = language.startsWith("ja") || language.startsWith("zh")

    fun normalize(text: String?): String =
        Normalizer.normalize(text ?: "", Normalizer.Form.NFKC).lowercase(Locale.ROOT)

    companion object {
        @JvmStatic
        fun forLanguage(language: String?): SpellParserOptions =
            SpellParserOptions(if (language.isNullOrEmpty()) "en" else language)
    }
}
