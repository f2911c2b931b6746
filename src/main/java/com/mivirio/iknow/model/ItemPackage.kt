/*
 * Describes one serializable learning item: a cue and its response, each with text, language and
 * optional part of speech, transcription and script transliterations, plus optional goal items and
 * memory state. Transliteration.value picks which stored transliteration to show from a language
 * code.
 */
package com.mivirio.iknow.model

import com.mivirio.iknow.model.ext.Entity
import com.mivirio.iknow.utils.LocaleUtils
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Data class representing an Item's data
 */
@Serializable
data class ItemPackage(
    val id: Int,
    val cue: CueResponse,
    val response: CueResponse,
    val goalItems: List<GoalItem>?,
    val memory: Memory?
) : Entity() {
    @Serializable
    data class CueResponse(
        val text: String,
        val language: String,
        val partOfSpeech: String?,
        val transcription: String?,
        val transliterations: Transliteration?
    )

    /**
     * JsonNames lets decoding also accept the capitalized script codes as keys besides the
     * property names.
     */
    @Serializable
    data class Transliteration(
        @JsonNames("Hrkt")
        val hrkt: String?,

        @JsonNames("Latn")
        val latn: String?,

        @JsonNames("Jpan")
        val jpan: String?,
    ) {
        fun value(language: String): String? {
            // ISO 15924 script code chosen for the language; "Zyyy" when undetermined.
            val script = if (language.length >= 2) {
                if (LocaleUtils.isJapanese(language)) {
                    "Hrkt"
                } else if (LocaleUtils.isLatin(language)) {
                    "Latn"
                } else {
                    "Zyyy"
                }
            } else {
                "Zyyy"
            }
            // Every script other than Hrkt or Jpan falls to latn, so a one-letter code or an
            // unrecognized language (Zyyy) returns the Latin transliteration, which may be null.
            return when (script) {
                "Hrkt" -> hrkt
                "Jpan" -> jpan
                else -> latn
            }
        }
    }

    @Serializable
    data class Memory(
        val progress: Int?,
        val skipped: Boolean,
    )
}
