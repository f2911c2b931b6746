/*
 * Turns a map of course ids to item ids into QuizInfo entries for one quiz code. It first queries
 * the local database for every requested item id. If each id comes back exactly once, those rows
 * are used. Otherwise each course is fetched through CourseRepository and its items are filtered
 * to the requested ids.
 */
package com.mivirio.iknow.widget.model

import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.repositories.CourseRepository
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import logging.Logger2
import java.sql.SQLException

class LoadQuizInfoItemsLambda(
    private val courseAndItemIds: Map<Int, List<Int>>,
    private val quizCode      : String
) {
    suspend fun run(): Result<List<QuizInfo>> {
        val helper = DatabaseHelper.getHelper()
        val allItemIds = courseAndItemIds.values.flatten().toSet()

        val dbItems = try {
            val rawList = helper.getDao<Dao<CourseItem, *>, CourseItem>(CourseItem::class.java)
                .let { it.query(it.queryBuilder().where().`in`("itemId", allItemIds).prepare()) }
            rawList.distinctBy { it.itemId }.toList()
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
            emptyList()
        } finally {
            // The helper is released whether the query succeeds or throws.
            OpenHelperManager.releaseHelper()
        }

        // E.g. ids {1,2,3} with rows found only for 1 and 2 gives 2 versus 3, so the repository
        // path runs. A failed query also lands there through the empty list.
        return if (dbItems.size == allItemIds.size) {
            Result.success(dbItems.map { QuizInfo.createQuiz(it, quizCode) })
        } else {
            // Any course that can't be fetched fails the whole load
            Result.success(courseAndItemIds.flatMap { (key, value) ->
                CourseRepository()
                    .course(key)
                    .getOrElse { return Result.failure(it) }
                    .apply { "course items: ${courseItems.size}" }
                    .courseItems.filter { it.itemId in value }
                    .map { QuizInfo.createQuiz(it, quizCode) }
            }.toList())
        }
    }

}
