/*
 * Loads study items for one content language and study mode. It keeps the focused courses whose
 * cue language matches, maps them to course ids through SessionManager, and asks
 * StudyDataRepository for items using a StudyConfiguration built from fixed values.
 */
package com.mivirio.iknow.widget.model

import com.mivirio.iknow.activity.StudyConfiguration
import com.mivirio.iknow.common.SessionType
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.ext.StudyItem
import com.mivirio.iknow.quiz.QuizSequencer
import com.mivirio.iknow.repositories.StudyDataRepository

class LoadStudyItemsLambda(
    private val contentLanguage: String,
    private val studyMode      : StudyMode
) {
    suspend fun run(): Result<List<StudyItem>> {
        val dataRepository = StudyDataRepository()

        val quizLimit   = QuizSequencer.Quiz.RapidChoicePair.code
        val itemType    = SessionType.STARTED_ONLY.type

        val focusedCourses = DatabaseQueries.getFocusedCourses()
            .filterTo(mutableListOf()) { it.cueLanguage == contentLanguage }
        val courseItemTypes = SessionManager.getCourseIdsForLanguage(contentLanguage, focusedCourses)
            .toSet()

        // Besides the language and mode, passes the STARTED_ONLY session type and a one-element
        // quiz set holding the RapidChoicePair code.
        val config = StudyConfiguration(
            contentLanguage,
            studyMode,
            6,
            itemType,
            setOf(quizLimit)
        )

        return dataRepository.studyItems(courseItemTypes, config)
    }
}
