package com.mivirio.iknow.common

import com.mivirio.iknow.CustomApplication
import com.mivirio.iknow.R
import kotlinx.serialization.Serializable

/**
 * The study applications. [code] is the server's application type (the `application_type`
 * parameter and the quiz sequence keys), [modeId] the app type stored with quiz sequences and
 * [contentDomain] the kind of content the mode studies.
 */
@Serializable(with = StudyModeSerializer::class)
enum class StudyMode(
    val code: String,
    val modeId: Int,
    val contentDomain: String,
    val nameResId: Int,
    val itemCountChoices: List<Int>,
    val defaultItemCount: Int,
) {
    IKNOW("item_study", 1, "items", R.string.study_mode_iknow, listOf(5, 10, 20), 10),
    RAPID_CHOICE("rapid_choice", 2, "items", R.string.study_mode_rapid_choice, listOf(10, 20, 50, 100), 20),
    SELF_ASSESSMENT("self_assessment", 3, "items", R.string.study_mode_self_assessment, listOf(5, 10, 20, 50), 20),
    SENTENCE_TRAINER("sentence_study", 4, "sentences", R.string.study_mode_sentence_trainer, listOf(5, 10, 20), 10),
    LISTENING("listening", 5, "sentences", R.string.study_mode_listening, listOf(10, 20, 50, 100), 50),
    DICTATION("dictation", 6, "sentences", R.string.study_mode_dictation, listOf(5, 10, 20), 10);

    /** Item count choices of a mode and the one preselected. */
    class ItemCountConfig(val choices: List<Int>, val defaultChoice: Int)

    /** What a scheduled study notification offers for a mode. */
    class ScheduleConfig(val itemCount: ItemCountConfig)

    fun contentType(): String = contentDomain



    fun quizSetId(): Int = modeId

    fun appType(): String = code

    fun getScheduleConfig(): ScheduleConfig =
        ScheduleConfig(ItemCountConfig(itemCountChoices, defaultItemCount))

    fun getLocalizedName(): String = CustomApplication.INSTANCE.getString(nameResId)

    companion object {
        /** The modes a user can pick, e.g. for scheduled study. */
        val availableModes: List<StudyMode> =
            listOf(IKNOW, RAPID_CHOICE, SELF_ASSESSMENT, SENTENCE_TRAINER, LISTENING)

        fun findByCode(code: String): StudyMode = StudyModeLookup.findByCode(code)
    }
}

internal object StudyModeSerializer : kotlinx.serialization.KSerializer<StudyMode> by StudyModeSerializerFactory()
