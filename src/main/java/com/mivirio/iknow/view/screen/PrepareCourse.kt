/*
 * Marks which courses in the current quiz session lack local content, then shows the matching
 * loader message and starts the course download. The session's items are grouped into content ids
 * per course. Courses also listed in SessionManager.coursesWithItems are checked against the local
 * items or sentences table, chosen by the application's content domain. Any course missing an id
 * gets its content-updated flag set, and the count of flagged courses then drives the message, the
 * skip state and the download task on the main thread.
 */
package com.mivirio.iknow.view.screen

import logging.Logger2
import app.prefs.AppPreferences
import com.mivirio.iknow.R
import com.mivirio.iknow.helper.AppDataHelper
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.tasks.CourseDownloadTask
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.sql.SQLException

/**
 * Performs preparation for courses.
 *
 * Courses whose study content is missing from the local database are marked as
 * updated, then the loading message is shown and the course data download is started.
*/
suspend fun CourseLoaderScreenView.prepareCourse(courseIdList: List<Int>) {
    // Group the study content by course
    val enterData = studyActivity.quizSession
    // Example: session items (course 3, id 10), (3, 11), (5, 20) become {3: {10, 11}, 5: {20}}.
    val courseContent = enterData
        .itemsById
        .values
        .groupByTo(mutableMapOf()) { it.courseId }
        .mapValues { it.value.mapTo(mutableSetOf()) { channel -> channel.contentId  } }
    val contentType = enterData.applicationType.contentDomain
    // Courses outside SessionManager.coursesWithItems are not compared here and keep whatever
    // content-updated flag they already had.
    val targetCourses = courseContent.keys.filterTo(mutableSetOf()) {
        it in SessionManager.coursesWithItems
    }

    // Check whether to download course data
    if (targetCourses.isNotEmpty()) {
        val helper = DatabaseHelper.getHelper()
        val localCourseContent = try {
            when {
                // The domain is matched ignoring case; any other domain yields an empty map, so
                // every target course counts as missing content.
                contentType.equals(
                    "items",
                    ignoreCase = true
                ) -> {
                    val dao: Dao<CourseItem, *> = helper.getDao(CourseItem::class.java)
                    val query = dao.queryBuilder()
                    // Only the id and course columns are read, which is all the comparison needs;
                    // the where clause limits rows to the wanted ids within the target courses.
                    query.selectColumns("itemId", "courseId")
                    query.where()
                        .`in`(
                            "itemId",
                            targetCourses.flatMap { courseId ->
                                courseContent[courseId].orEmpty()
                            }
                        )
                        .and()
                        .`in`("courseId", targetCourses)
                    query.query()
                        .groupBy(
                            { it.courseId },
                            { it.itemId }
                        )
                        .mapValues { (_, items) -> items.toSet() }
                }

                contentType.equals(
                    "sentences",
                    ignoreCase = true
                ) -> {
                    val dao: Dao<Sentence, *> = helper.getDao(Sentence::class.java)
                    val query = dao.queryBuilder()
                    query.selectColumns("sentenceId", "courseId")
                    query.where()
                        .`in`(
                            "sentenceId",
                            targetCourses.flatMap { courseId ->
                                courseContent[courseId].orEmpty()
                            }
                        )
                        .and()
                        .`in`("courseId", targetCourses)
                    query.query()
                        .groupBy(
                            { it.courseId },
                            { it.sentenceId }
                        )
                        .mapValues { (_, sentences) -> sentences.toSet() }
                }

                else -> emptyMap()
            }
        } catch (ex: SQLException) {
            Logger2.error(AppDataHelper::class.java, "Can not query object", ex)
            // A failed query also yields an empty map, so every target course is flagged rather
            // than skipped.
            emptyMap()
        } finally {
            // Runs on success, failure and the empty-map branch alike, so the helper is always
            // released.
            OpenHelperManager.releaseHelper()
        }

        targetCourses
            .filterTo(mutableSetOf()) { courseId ->
                val localContent = localCourseContent[courseId].orEmpty()
                val remoteContent = courseContent[courseId].orEmpty()
                // Example: remote {10, 11} and local {10} gives true, so the course is flagged;
                // extra local ids do not matter.
                !localContent.containsAll(remoteContent)
            }
            .forEach { courseId ->
                AppPreferences.setContentUpdated(courseId, true)
            }
    }

    // Download course assets
    val needsDownloadingCount = courseIdList
        .asSequence()
        .filter { AppPreferences.isContentUpdated(it) }
        .count()
    withContext(Dispatchers.Main) {
        // If the activity is finishing, no message is shown and no download task is started.
        if (studyActivity.isFinishing) return@withContext

        // The count covers flags set earlier as well; for example, 0 shows the checking text, and
        // 3 fills the plural text with 3.
        loaderView.setMessage(when (needsDownloadingCount) {
            0 -> studyActivity.getString(R.string.study_checking_course_data)
            1 -> studyActivity.getString(R.string.study_loading_course_data)
            else -> studyActivity.getString(R.string.study_loading_courses_data, needsDownloadingCount)
        })
        skipEnabled = needsDownloadingCount == 0

        studyActivity.updateScreen()

        // The task gets the whole course list even when nothing is flagged.
        val task = CourseDownloadTask(courseIdList.toIntArray(), 0, false)
        task.start()
        loadTask = task
    }
}
