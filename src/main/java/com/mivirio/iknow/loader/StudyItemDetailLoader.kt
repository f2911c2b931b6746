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
    /**
     * Type 0 joins session items with their stored CourseItem rows. Any other type builds cues for
     * the responses.
     */
    override fun loadInBackground(): Any {
        return when (type) {
            0 -> {
                val itemsById = studySessionManager.itemsById
                val itemIds = itemsById.keys.toTypedArray()
                val helper = DatabaseHelper.getHelper()
                val courseItems: List<CourseItem> = try {
                    // The ids are inlined as a SQL list, e.g. ids 5 and 9 give "(5,9)".
                    val idList = "(" + TextUtils.join(",", itemIds) + ")"
                    val dao: Dao<CourseItem, *> = helper.getDao(CourseItem::class.java)
                    val rawResults = dao.queryRaw("select * from courseitem where itemId in " + idList,
                        dao.rawRowMapper)
                    val queried = rawResults.results
                    // The rows are copied out before the raw result is closed.
                    rawResults.close()
                    queried
                } catch (e: SQLException) {
                    Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
                    // On a database error the list is empty, so no cues are returned.
                    ArrayList()
                } finally {
                    // Runs on success and on failure, pairing the getHelper call above.
                    OpenHelperManager.releaseHelper()
                }
                val cues = SparseArray<CourseItem>()
                for (courseItem in courseItems) {
                    cues.put(courseItem.itemId, courseItem)
                }
                // Items with no stored row are dropped. Matched rows must have non-null text,
                // transliteration, response text and both languages, or the !! throws.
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
                val responseIds = sessionManager.results
                    .map { it.contentId }
                // Keeps quiz items whose responseId is among the result contentIds, then builds
                // the cue from the first quiz item whose contentId equals that responseId. Items
                // with no such match are skipped.
                val responseDetailsList = sessionManager.quizItems.asSequence()
                    .filter { it.responseId in responseIds }
                    .mapNotNull { item ->
                        sessionManager.quizItems.firstOrNull { it.contentId == item.responseId }?.let {
                            ParcelableCue(it.courseId, it.contentId, it.text, it.transliteration,
                                it.responseText, it.language, it.responseLanguage, it.sound ?: "",
                                true, false, it.memory?.progress ?: 0,
                                0, false, "")
                        }
                    }
                    .toList()
                LoaderResult(100, 4, responseDetailsList)
            }
        }
    }
}
