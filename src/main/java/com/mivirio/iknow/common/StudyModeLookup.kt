/*
 * Maps a text code to one of five StudyMode values by linear search and exposes StudyMode's
 * kotlinx serializer.
 */
package com.mivirio.iknow.common

import kotlinx.serialization.KSerializer

/**
 * Looks up a study mode by its text code.
 */
object StudyModeLookup {
    fun findByCode(code: String): StudyMode {
        for (mode in setOf(
            StudyMode.IKNOW,
            StudyMode.RAPID_CHOICE,
            StudyMode.SELF_ASSESSMENT,
            StudyMode.SENTENCE_TRAINER,
            StudyMode.LISTENING
        )) {
            if (mode.code == code) {
                return mode
            }
        }
        // An unknown code gets no default; the caller receives NoSuchElementException.
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    fun serializer(): KSerializer<StudyMode> = StudyMode.serializer()
}
