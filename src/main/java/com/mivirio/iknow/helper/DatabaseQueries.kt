/*
 * Reads and writes study data (courses, course memories, items, sentences, memories, quiz
 * sequences, groupings, daily results) through ORMLite DAOs obtained from DatabaseHelper. Every
 * function takes the helper with DatabaseHelper.getHelper() and hands it back with
 * OpenHelperManager.releaseHelper() in a finally block, so each call is balanced on its own, and
 * nested calls such as getCoursesForIds calling getCourse take and release it again. Most reads
 * log an SQLException and return null or an empty collection; getFocusedCourseIds throws instead.
 * The multi-row writes pass a task object to TransactionManager.callInTransaction so that its
 * changes commit or roll back together.
 */
package com.mivirio.iknow.helper

import android.util.SparseArray
import com.mivirio.iknow.common.IntPair
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.model.CourseMemory
import com.mivirio.iknow.model.DailyStudyResults
import com.mivirio.iknow.model.GoalMemory
import com.mivirio.iknow.model.Grouping
import com.mivirio.iknow.model.Memory
import com.mivirio.iknow.model.QuizSequence
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.utils.AppUtils
import com.mivirio.iknow.utils.StringUtils
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.dao.RawRowMapper
import com.j256.ormlite.misc.TransactionManager
import com.j256.ormlite.stmt.SelectArg
import logging.Logger2
import java.sql.SQLException
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.GregorianCalendar
import java.util.HashSet
import java.util.Locale

object DatabaseQueries {

    @JvmStatic
    fun getCourse(courseId: Int, loadCourseMemory: Boolean): Course? {
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            val course = databaseHelper.getDao<Dao<Course, Int>, Course>(Course::class.java).queryForId(courseId)
            if (course != null && loadCourseMemory) {
                course.courseMemory = databaseHelper.getDao<Dao<CourseMemory, Int>, CourseMemory>(CourseMemory::class.java).queryForId(courseId)
            }
            return course
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
            return null
        } finally {
            // Runs on every exit path, including the early returns, so the helper count taken
            // above always goes back down.
            OpenHelperManager.releaseHelper()
        }
    }

    @JvmStatic
    fun getCoursesForIds(courseIds: IntArray): ArrayList<Course>? {
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            val builder = databaseHelper.getDao<Dao<CourseMemory, *>, CourseMemory>(CourseMemory::class.java).queryBuilder()
            builder.where().`in`("courseId", AppUtils.toArrayList(courseIds))
            val allCourseMemories = builder.query() as List<CourseMemory>
            val courses = ArrayList<Course>()
            for (courseMemory in allCourseMemories) {
                val course = getCourse(courseMemory.courseId, true)
                if (course != null) {
                    course.courseMemory = courseMemory
                    courses.add(course)
                }
            }
            return courses
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
            return null
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    @JvmStatic
    fun firstColumnSet(rowStrings: List<Array<String>>): HashSet<String> {
        val results = HashSet<String>()
        for (rowString in rowStrings) {
            results.add(rowString[0])
        }
        return results
    }

    @JvmStatic
    fun getFocusedCourseIds(): List<Int> {
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            val rawResults = databaseHelper.getDao<Dao<CourseMemory, *>, CourseMemory>(CourseMemory::class.java).queryRaw(
                    "select courseId from coursememory where focused = 1", RawRowMapper<Int> { _, resultColumns -> resultColumns[0].toInt() })
            val results = rawResults.results
            // getResults has already copied every row into a list, so the underlying result set
            // can be closed before returning.
            rawResults.close()
            return results
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
            throw RuntimeException("Fail to execute the SQL, this shouldn't happen.", e)
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    @JvmStatic
    fun getDailyStudyResults(startDate: GregorianCalendar, endDate: GregorianCalendar): List<DailyStudyResults>? {
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            val startYear = startDate.get(Calendar.YEAR)
            val startDay = startDate.get(Calendar.DAY_OF_YEAR)
            val endYear = endDate.get(Calendar.YEAR)
            val endDay = endDate.get(Calendar.DAY_OF_YEAR)
            // Locale.US keeps the %d values as plain ASCII digits whatever the device locale is,
            // so the SQL stays valid.
            val rawSql = String.format(Locale.US, " SELECT * FROM dailystudyresults " +
                    " WHERE (year > %d or year == %d and day >= %d) " +
                    " AND (year < %d or year == %d and day <= %d)",
                    startYear, startYear, startDay, endYear, endYear, endDay)
            val dao = databaseHelper.getDao<Dao<DailyStudyResults, *>, DailyStudyResults>(DailyStudyResults::class.java)
            // The DAO's own raw row mapper turns the SELECT * columns back into DailyStudyResults
            // objects by column name.
            val rawResults = dao.queryRaw(rawSql, dao.rawRowMapper)
            val results = rawResults.results
            rawResults.close()
            return results
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
            return null
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    @JvmStatic
    fun getCourseMemory(itemId: Int): CourseMemory? {
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            return databaseHelper.getDao<Dao<CourseMemory, Int>, CourseMemory>(CourseMemory::class.java).queryForId(itemId)
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
            return null
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    @JvmStatic
    fun getCourseTitle(courseId: Int): String? {
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            val dao = databaseHelper.getDao<Dao<Course, *>, Course>(Course::class.java)
            val qbuilder = dao.queryBuilder()
            qbuilder.selectColumns("title")
            qbuilder.where().eq("courseId", courseId)
            val course = dao.queryForFirst(qbuilder.prepare())
            return course?.title
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
            return null
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    @JvmStatic
    fun getCourseItem(itemId: Int, courseId: Int): CourseItem? {
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            val dao = databaseHelper.getDao<Dao<CourseItem, *>, CourseItem>(CourseItem::class.java)
            val qbuilder = dao.queryBuilder()
            val where = qbuilder.where()
            where.eq("itemId", itemId)
            if (courseId > 0) {
                where.and()
                        .eq("courseId", courseId)
            }
            return dao.queryForFirst(qbuilder.prepare()) as CourseItem?
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
            return null
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    @JvmStatic
    fun getMemory(itemId: Int, courseId: Int, itemType: String): Memory? {
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            val dao = databaseHelper.getDao<Dao<Memory, *>, Memory>(Memory::class.java)
            val qbuilder = dao.queryBuilder()
            val where = qbuilder.where()
            where.eq("contentId", itemId)
            where.and().eq("contentDomain", itemType)
            if (courseId != -1) {
                where.and().eq("courseId", courseId)
            }
            val query = qbuilder.prepare()
            return dao.queryForFirst(query) as Memory?
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
            return null
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    @JvmStatic
    fun getQuizSequences(courseId: Int, itemId: Int, contentDomain: String,
            reviewSession: Boolean, appType: Int): List<QuizSequence> {
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            val dao = databaseHelper.getDao<Dao<QuizSequence, *>, QuizSequence>(QuizSequence::class.java)
            val qbuilder = dao.queryBuilder()
            val where = qbuilder.where()
            where.eq("courseId", courseId)
            where.and().eq("itemId", itemId)
            where.and().eq("contentDomain", contentDomain)
            where.and().eq("appType", appType)
            where.and().eq("review", reviewSession)
            qbuilder.orderBy("sequence", true)
            val query = qbuilder.prepare()
            return dao.query(query)
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
            return Collections.emptyList()
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    @JvmStatic
    fun getCourseAssets(courseId: Int?): HashSet<String> {
        val sql = ("select distinct asset from("
                + " select sound as asset "
                + " from courseitem"
                + " where courseId = " + courseId
                + " union all "
                + " select sound from sentence"
                + " where courseId = " + courseId + ") where asset is not null")
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            val dao = databaseHelper.getDao<Dao<Course, *>, Course>(Course::class.java)
            // With no row mapper queryRaw returns each row as a string array; going through the
            // Course DAO only supplies a connection, and the SQL reads other tables.
            val rawResults = dao.queryRaw(sql)
            val rowStrings = rawResults.results
            rawResults.close()
            return firstColumnSet(rowStrings)
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not get course assets", e)
            return HashSet()
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    @JvmStatic
    fun setMemoriesSkipped(courseId: Int, contentIds: Array<Int>, contentDomain: String, skipped: Boolean) {
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            val dao = databaseHelper.getDao<Dao<Memory, *>, Memory>(Memory::class.java)
            val qbuilder = dao.queryBuilder()
            qbuilder.where()
                    .`in`("contentId", *contentIds)
                    .and()
                    .eq("contentDomain", contentDomain)
            val allMemories = qbuilder.query() as List<Memory>
            // Starts as every requested id; each id that has an existing row is removed in the
            // loop, so what remains is the ids that still need a new row.
            val alreadySkipped = ArrayList(listOf(*contentIds))
            for (memory in allMemories) {
                memory.skipped = skipped
                alreadySkipped.remove(memory.contentId)
                dao.update(memory)
            }
            if (skipped) {
                for (contentId in alreadySkipped) {
                    if (courseId == 0) {
                        continue
                    }
                    val memory = Memory()
                    memory.contentDomain = contentDomain
                    memory.contentId = contentId
                    memory.courseId = courseId
                    memory.skipped = true
                    dao.create(memory)
                }
            }
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not update object", e)
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    @JvmStatic
    fun getSentence(sentenceId: Int, courseId: Int): Sentence? {
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            val dao = databaseHelper.getDao<Dao<Sentence, *>, Sentence>(Sentence::class.java)
            val qbuilder = dao.queryBuilder()
            val where = qbuilder.where()
            where.eq("sentenceId", sentenceId)
            if (courseId != 0) {
                where.and()
                        .eq("courseId", courseId)
            }
            return dao.queryForFirst(qbuilder.prepare()) as Sentence?
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
            return null
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    @JvmStatic
    fun hasEligibleGoalItems(courseIds: IntArray): Boolean {
        val helper = com.mivirio.iknow.helper.DatabaseHelper.getHelper()
        return try {
            val sql = "SELECT SUM(eligibleItemsCount) FROM goalmemory WHERE courseId IN (" +
                    StringUtils.joinIds(courseIds) + ")"
            helper.getDao<Dao<GoalMemory, *>, GoalMemory>(GoalMemory::class.java).queryRawValue(sql) > 0
        } catch (e: java.sql.SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
            false
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    @JvmStatic
    fun getFocusedCourses(): List<Course> {
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            val builder = databaseHelper.getDao<Dao<CourseMemory, *>, CourseMemory>(CourseMemory::class.java).queryBuilder()
            builder.where()
                    .eq("focused", true)
            val allCourseMemories = builder.query() as List<CourseMemory>
            val courses = ArrayList<Course>()
            for (courseMemory in allCourseMemories) {
                val course = getCourse(courseMemory.courseId, true)
                if (course != null) {
                    course.courseMemory = courseMemory
                    courses.add(course)
                }
            }
            return courses
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
        } finally {
            OpenHelperManager.releaseHelper()
        }
        // Reached only after the catch block has logged a failure.
        return Collections.emptyList()
    }

    @JvmStatic
    fun getEnrolledCourses(): ArrayList<Course> {
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            val builder = databaseHelper.getDao<Dao<CourseMemory, *>, CourseMemory>(CourseMemory::class.java).queryBuilder()
            builder.where()
                    .eq("enrolled", true)
            val allCourseMemories = builder.query() as List<CourseMemory>
            val courses = ArrayList<Course>()
            for (courseMemory in allCourseMemories) {
                val course = getCourse(courseMemory.courseId, true)
                if (course != null) {
                    course.courseMemory = courseMemory
                    courses.add(course)
                }
            }
            return courses
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
        } finally {
            OpenHelperManager.releaseHelper()
        }
        return ArrayList()
    }

    @JvmStatic
    val focusedGroupings: List<Grouping>
        get() {
            val databaseHelper = DatabaseHelper.getHelper()
            try {
                val builder = databaseHelper.getDao<Dao<Grouping, *>, Grouping>(Grouping::class.java).queryBuilder()
                builder.where().eq("focused", true)
                return builder.query()
            } catch (e: SQLException) {
                Logger2.error(DatabaseQueries::class.java, "Can not fetch object", e)
            } finally {
                OpenHelperManager.releaseHelper()
            }
            return ArrayList()
        }

    @JvmStatic
    fun getLowestRetentionMemories(courseIds: IntArray, contentDomain: String?, limit: Long): List<Memory> {
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            val dao = databaseHelper.getDao<Dao<Memory, *>, Memory>(Memory::class.java)
            val qbuilder = dao.queryBuilder()
            qbuilder.where()
                    .`in`("courseId", AppUtils.toArrayList(courseIds))
                    .and()
                    .eq("contentDomain", contentDomain)
                    .and()
                    .eq("skipped", false)
                    .and()
                    .eq("studiedOffline", false)
            qbuilder.orderBy("currentRetention", true)
            qbuilder.limit(limit)
            val query = qbuilder.prepare()
            return dao.query(query)
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
        } finally {
            OpenHelperManager.releaseHelper()
        }
        return Collections.emptyList()
    }

    @JvmStatic
    fun getRandomCourseItems(limit: Int, courseIds: IntArray): List<IntPair> {
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            val sql = " SELECT ci.courseId, ci.itemId FROM courseitem ci  LEFT JOIN memory m          ON m.courseId = ci.courseId        AND m.contentId = ci.itemId WHERE ci.courseId in (" +
                    StringUtils.joinIds(courseIds) +
                    ")   AND m.seeNextAt is NULL    AND (m.skipped is NULL OR m.skipped != 1)    AND (m.studiedOffline is NULL OR m.studiedOffline != 1)  ORDER BY random()  LIMIT " +
                    limit
            val rawResults = databaseHelper.getDao<Dao<CourseItem, *>, CourseItem>(CourseItem::class.java).queryRaw(sql)
            val rowStrings = rawResults.results
            rawResults.close()
            val thisCourseItems = ArrayList<IntPair>()
            for (row in rowStrings) {
                val pair = IntPair()
                // Column 0 is the course id and goes into second; column 1 is the item id and goes
                // into first, so callers read first as the item and second as the course.
                pair.second = Integer.valueOf(row[0])
                pair.first = Integer.valueOf(row[1])
                thisCourseItems.add(pair)
            }
            return thisCourseItems
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
            return Collections.emptyList()
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    @JvmStatic
    fun getRandomSentences(limit: Int, courseIds: IntArray): List<IntPair> {
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            val sql = " SELECT distinct s.courseId, s.sentenceId FROM sentence s  LEFT JOIN memory m          ON m.courseId = s.courseId        AND m.contentId = s.sentenceId WHERE s.courseId in (" +
                    StringUtils.joinIds(courseIds) +
                    ")   AND m.seeNextAt is NULL    AND (m.skipped is NULL OR m.skipped != 1)    AND (m.studiedOffline is NULL OR m.studiedOffline != 1)  ORDER BY random()  LIMIT " +
                    limit
            // Pairs are filled the same way as in getRandomCourseItems: second holds the course
            // id, first the sentence id.
            val rawResults = databaseHelper.getDao<Dao<CourseItem, *>, CourseItem>(CourseItem::class.java).queryRaw(sql)
            val rowStrings = rawResults.results
            rawResults.close()
            val thisSentences = ArrayList<IntPair>()
            for (row in rowStrings) {
                val pair = IntPair()
                pair.second = Integer.valueOf(row[0])
                pair.first = Integer.valueOf(row[1])
                thisSentences.add(pair)
            }
            return thisSentences
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
            return Collections.emptyList()
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    @JvmStatic
    fun saveMemoriesBatch(memories: List<CourseMemory>) {
        if (memories.isEmpty()) {
            return
        }
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            TransactionManager(databaseHelper.connectionSource)
                    .callInTransaction(DatabaseTask(
                            3, memories, false, databaseHelper))
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Database exception", e)
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    @JvmStatic
    fun saveCourseMemory(courseMemory: CourseMemory): Boolean {
        val databaseHelper = DatabaseHelper.getHelper()
        return try {
            TransactionManager(databaseHelper.connectionSource)
                    .callInTransaction(DatabaseTask(
                            2, databaseHelper, courseMemory))
            true
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Database exception", e)
            false
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    @JvmStatic
    fun runBatchUpdate(courseId: Int, batchServerObjList: List<Any>): Boolean {
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            TransactionManager(databaseHelper.connectionSource)
                    .callInTransaction(CourseChildrenReplaceTask(databaseHelper, courseId,
                            batchServerObjList, 0))
            return true
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Database exception", e)
            return false
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    @JvmStatic
    fun updateGroupingsFocused(groupings: List<Course>, focused: Boolean?) {
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            TransactionManager(databaseHelper.connectionSource)
                    .callInTransaction(CourseMemoryDeleteTask(databaseHelper, groupings, focused))
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Database exception", e)
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    @JvmStatic
    fun saveDailyStudyResults(allResults: ArrayList<DailyStudyResults>, startDate: GregorianCalendar, endDate: GregorianCalendar) {
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            val startYear = startDate.get(Calendar.YEAR)
            val startDay = startDate.get(Calendar.DAY_OF_YEAR)
            val endYear = endDate.get(Calendar.YEAR)
            val endDay = endDate.get(Calendar.DAY_OF_YEAR)
            TransactionManager(databaseHelper.connectionSource)
                    .callInTransaction(DailyStudyResultsReplaceTask(databaseHelper, startYear, startDay, endYear, endDay, allResults))
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Database exception", e)
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    @JvmStatic
    fun updateCourseEnrollment(courses: List<Grouping>, enrolled: Boolean?) {
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            TransactionManager(databaseHelper.connectionSource)
                    .callInTransaction(
                            GroupingsReplaceTask(
                                databaseHelper,
                                enrolled,
                                courses
                    ))
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Database exception", e)
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    @JvmStatic
    fun mergeMemories(memories: ArrayList<Memory>): SparseArray<Memory> {
        val databaseHelper = DatabaseHelper.getHelper()
        try {
            // The query is prepared once with SelectArg placeholders and rebound for each memory,
            // which avoids rebuilding the statement inside the loop.
            val itemId = SelectArg()
            val contentDomain = SelectArg()
            val dao = databaseHelper.getDao<Dao<Memory, *>, Memory>(Memory::class.java)
            val builder = dao.queryBuilder()
            builder.where()
                    .eq("contentDomain", contentDomain)
                    .and()
                    .eq("contentId", itemId)
            val query = builder.prepare()
            val results = SparseArray<Memory>()
            for (memory in memories) {
                itemId.setValue(memory.contentId)
                contentDomain.setValue(memory.contentDomain)
                val thisMemories = dao.query(query)
                if (thisMemories != null && !thisMemories.isEmpty()) {
                    for (existing in thisMemories) {
                        existing.reviewInterval = memory.reviewInterval
                        existing.currentRetention = memory.currentRetention
                        existing.seeNextAt = memory.seeNextAt
                        existing.progress = memory.progress
                        existing.studiedOffline = memory.studiedOffline
                        existing.skipped = memory.skipped
                        dao.update(existing)
                        // Keyed by contentId alone, so when one incoming memory matches rows in
                        // courses 1 and 2, or two domains share an id, only the last one written
                        // stays in the result.
                        results.put(existing.contentId, existing)
                    }
                    continue
                }
                // create stores the incoming object itself, so the caller's instance is the one
                // placed in the result.
                dao.create(memory)
                results.put(memory.contentId, memory)
            }
            return results
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Database exception", e)
        } finally {
            OpenHelperManager.releaseHelper()
        }
        return SparseArray()
    }
}
