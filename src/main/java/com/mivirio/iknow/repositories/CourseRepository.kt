/*
 * Loads a course, preferring the local database over the network, and runs on Dispatchers.IO. When
 * no course is stored, or its items cannot be read, the nested fetchCourseRemote gets the course
 * from the API and writes it and its items to the database. Otherwise the stored items are read by
 * courseId, attached to the stored course, and returned. The database helper taken by getHelper is
 * released in finally, so it is given back on every path.
 */
package com.mivirio.iknow.repositories

import api.json.ApiRequests
import com.mivirio.iknow.common.OperationResult.NetworkException
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.CourseItem
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import java.sql.SQLException

class CourseRepository {
    private val ioDispatcher : CoroutineDispatcher = Dispatchers.IO

    suspend fun course(id: Int): Result<Course> = withContext(ioDispatcher) {
        // Loads the course from the API and stores it with its items in the database.
        fun fetchCourseRemote(): Result<Course> {
            val result = ApiRequests.getCourse(id, false)
            return if (result.isSuccess) {
                val course = result.payload as Course
                DatabaseQueries.updateGroupingsFocused(listOf(course), null)
                DatabaseQueries.runBatchUpdate(id, course.courseItems)
                Result.success(course)
            } else {
                // The API result type is wrapped in NetworkException, so callers can tell this
                // network failure apart.
                Result.failure(NetworkException(result.resultType))
            }
        }

        // A null from the database leaves the whole withContext block through the remote fetch, so
        // the item query below never runs.
        val course = DatabaseQueries.getCourse(id, false) ?: return@withContext fetchCourseRemote()

        val helper = DatabaseHelper.getHelper()
        var courseItems: List<CourseItem>

        try {
            val dao: Dao<CourseItem, *> = helper.getDao(CourseItem::class.java)
            courseItems = dao.query(dao.queryBuilder().where().eq("courseId", id).prepare())
            // Keep only the first item for each itemId.
            val set: MutableSet<Int> = HashSet()
            // set.add returns false for an itemId already seen, so items with itemIds [3, 5, 3]
            // become the first 3 and the 5.
            courseItems = courseItems.filterTo(ArrayList()) { set.add(it.itemId) }
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
            courseItems = ArrayList()
        } finally {
            OpenHelperManager.releaseHelper()
        }

        // An empty list comes either from no rows or from a caught SQLException; in both cases the
        // stored course is dropped and the remote result is returned.
        if (courseItems.isEmpty()) {
            fetchCourseRemote()
        } else {
            course.courseItems = courseItems
            Result.success(course)
        }
    }
}
