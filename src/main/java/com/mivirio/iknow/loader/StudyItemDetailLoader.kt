/*
 * Builds the cue lists shown for a quiz session, chosen by type. Type 0 turns every item in the
 * session's itemsById map into a cue, taking the text fields from course items stored in the
 * database, and sorts the cues with CountComparator(2). Any other type covers only the quiz items
 * whose content appears in the session results, builds their cues from the session's own course
 * items and keeps quiz order. Both return status 100 with flags 4, so the list is kept.
 */
package com.mivirio.iknow.loader

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import app.support.CountComparator
import com.mivirio.iknow.common.ParcelableCue
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.quiz.QuizSession
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import logging.Logger2
import java.sql.SQLException

class StudyItemDetailLoader(
    context: Context, studySessionManager: QuizSession,
    val type: Int
) : StudySessionLoader(context, studySessionManager) {
    override fun loadInBackground(): Any {
        return when (type) {
            0 -> {
                val itemsById = studySessionManager.itemsById
                val itemIds = itemsById.keys.toTypedArray()
                val helper = DatabaseHelper.getHelper()
                val courseItems: List<CourseItem> = try {
                    // The IDs are joined into an SQL list, so keys 5 and 9 give "(5,9)", which is
                    // matched against the itemId column.
                    val idList = "(" + TextUtils.join(",", itemIds) + ")"
                    val dao: Dao<CourseItem, *> = helper.getDao(CourseItem::class.java)
                    val rawResults = dao.queryRaw("select * from courseitem where itemId in " + idList,
                        dao.rawRowMapper)
                    val queried = rawResults.results
                    rawResults.close()
                    queried
                } catch (e: SQLException) {
                    Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
                    ArrayList()
                } finally {
                    // The helper is released whether or not the query succeeded.
                    OpenHelperManager.releaseHelper()
                }
                // Course items are indexed by itemId; a later row with the same ID replaces the
                // earlier one.
                val cues = SparseArray<CourseItem>()
                for (courseItem in courseItems) {
                    cues.put(courseItem.itemId, courseItem)
                }
                val allCues = itemsById.values.asSequence()
                    .map { item ->
                        cues.get(item.contentId)?.let { cue ->
                            ParcelableCue(item.courseId, item.contentId,
                                cue.text!!, cue.transliteration!!, cue.responseText!!,
                                cue.language!!, cue.responseLanguage!!,
                                cue.sound ?: "",
                                false, item.memory == null, item.memory?.progress ?: 0,
                                0, false, "")
                        }
                    }
                    .filterNotNull()
                    .toList().sortedWith(CountComparator(2))
                LoaderResult(100, 4, allCues)
            }
            else -> {
                val sessionManager = studySessionManager
                // A content ID repeated in the results still gives one cue for each matching quiz
                // item.
                val responseIds = sessionManager.results
                    .map { it.contentId }
                // Keeps the quiz items whose content is among the results, and builds each cue from
                // the session's course item. Items with no course item are skipped.
                val responseDetailsList = sessionManager.quizItems.asSequence()
                    .filter { it.studyItem.contentId in responseIds }
                    .mapNotNull { item ->
                        sessionManager.getCourseItem(item.studyItem.contentId, item.studyItem.courseId)?.let {
                            ParcelableCue(item.studyItem.courseId, it.itemId, it.text.orEmpty(), it.transliteration.orEmpty(),
                                it.responseText.orEmpty(), it.language.orEmpty(), it.responseLanguage.orEmpty(), it.sound ?: "",
                                item.isSkipped, false, item.studyItem.memory?.progress ?: 0,
                                0, false, "")
                        }
                    }
                    .toList()
                LoaderResult(100, 4, responseDetailsList)
            }
        }
    }
}
