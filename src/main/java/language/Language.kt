package language

import java.util.Locale

/**
 * A language by its code, e.g. "ja"; the items viewer keys its tabs by language.
 */
data class Language(val code: String) : TabKey {

    /**
     * Name of the language in the device's language, e.g. "Japanese" for "ja".
     */
    fun displayName(): String = Locale.forLanguageTag(code).displayName

    companion object {
        // The four study languages, in the order the items viewer lists them.
        val FIRST = Language("en")
        val SECOND = Language("ja")
        val THIRD = Language("zh")
        val FOURTH = Language("ko")

        // The item search offers the study languages for both the cue and the response.
        val cueLanguages = arrayOf(FIRST, SECOND, THIRD, FOURTH)
        val responseLanguages = cueLanguages
    }
}
