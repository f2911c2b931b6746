/*
 * Loads every CourseItem whose courseId equals the first course id of the activity's quiz session,
 * using an ORMLite DAO query. The helper is released in finally on success and failure alike, and
 * an SQLException is logged and yields an empty list.
 */
package com.mivirio.iknow.view.screen

import com.mivirio.iknow.helper.DatabaseQueries as CourseHelper
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.model.CourseItem
import logging.Logger2
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import java.sql.SQLException

internal class CourseCompletedScreenViewCourseItems2(private val view: CourseCompletedScreen)
    : () -> List<CourseItem> {
    override fun invoke(): List<CourseItem>
    {
        // first() throws if the session has no course ids, before the helper is acquired.
        val courseId = view.studyActivity.quizSession.courseIds.first()
        val helper = DatabaseHelper.getHelper()
        try
        {
            val itemDao: Dao<CourseItem, *> = helper.getDao(CourseItem::class.java)
            val builder = itemDao.queryBuilder()
            builder.where().eq("courseId", courseId)
            return itemDao.query(builder.prepare())
        }
        catch (exception: SQLException)
        {
            Logger2.error(CourseHelper::class.java, "Can not query object", exception)
        }
        finally
        {
            OpenHelperManager.releaseHelper()
        }
        return ArrayList()
    }
}
