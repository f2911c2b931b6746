/*
 * Models a goal item for kotlinx.serialization, with nested Goal, Series, Sentence and Distractor
 * classes describing the payload. The two distractor lists use custom serializers declared in the
 * companion. Each of them delegates to a ContentTypeListSerializer built with either the CUE or
 * the RESPONSE content type.
 */
package com.mivirio.iknow.model

import com.mivirio.iknow.GlobalConstants
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import com.mivirio.iknow.model.ContentTypeListSerializer as DistractorListSerializer

/**
 * A goal together with its sound, sentences and cue/response distractors.
 */

@Serializable
data class GoalItem(
    val goal: Goal?,
    val sound: String?,
    val sentences: List<Sentence>,
    @Serializable(with = GoalItem.Companion.CueDistractorsSerializer::class)
    val cueDistractors: List<Distractor>?,
    @Serializable(with = GoalItem.Companion.ResponseDistractorsSerializer::class)
    val responseDistractors: List<Distractor>?
) {
    /**
     * Counts and languages are required, while description, difficultyLevel, icon and series may
     * be null.
     */
    @Serializable
    data class Goal(
        val id: Int,
        val title: String,
        val description: String?,
        val difficultyLevel: Int?,
        val cueLanguage: String,
        val responseLanguage: String,
        val icon: String?,
        val itemsCount: Int,
        val sentencesCount: Int,
        val usersCount: Int,
        val series: Series?
    )

    @Serializable
    data class Series(
        val id: Int,
        val name: String
    )

    /**
     * Every sentence needs a cue, but its response, image and sound may be null.
     */
    @Serializable
    data class Sentence(
        val cue: ItemPackage.CueResponse,
        val response: ItemPackage.CueResponse?,
        val image: String?,
        val sound: String?
    )

    @Serializable
    data class Distractor(
        val text: String,
        val language: String,
        val transliterations: ItemPackage.Transliteration?
    )

    companion object {
        // Distractor list serializers bound to the cue and response content types.
        internal class CueDistractorsSerializer :
            KSerializer<List<Distractor>> by DistractorListSerializer(GlobalConstants.Content.ContentType.CUE)

        /**
         * This matches the cue serializer but passes RESPONSE, so both lists share one
         * implementation.
         */
        internal class ResponseDistractorsSerializer :
            KSerializer<List<Distractor>> by DistractorListSerializer(GlobalConstants.Content.ContentType.RESPONSE)
    }
}
