/*
 * Fetches one kind of goal-scoped content from the server and, when the response asks for a
 * refresh, stores it in the local database. call() drives the sequence: fetch() picks the request
 * and parsing by taskType and attaches the parsed objects to the OperationResult, saveResult()
 * writes them using the same taskType, and markContentChecked() runs after a successful save.
 * goalId, rollbackOnFailure and taskType are fixed at construction, so one instance handles one
 * kind of fetch for one goal. The running thread's interrupt flag is checked before the fetch and
 * again before the save.
 */
package com.mivirio.iknow.tasks

import api.json.ApiRequests
import api.json.ResponseParser
import app.prefs.AppPreferences
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.helper.CourseChildrenReplaceTask
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.CourseMemory
import com.mivirio.iknow.model.Memory
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.misc.TransactionManager
import logging.Logger2
import net.minidev.json.JSONObject
import com.mivirio.iknow.api.ApiRequestBuilder
import java.sql.SQLException
import java.util.concurrent.Callable

class ApiFetchTask(
    val goalId: Int,
    val rollbackOnFailure: Boolean,
    val taskType: Int
) : Callable<OperationResult> {

    /**
     * Results in order: an interruption gives 17, a type-2 response with rollbackOnFailure set
     * gives 100, a response without needsRefresh is returned untouched, a failed save gives 14,
     * and otherwise the fetched response itself is returned.
     */
    override fun call(): OperationResult {
        try {
            // Thread.interrupted() also clears the flag, so the interruption is reported once, as
            // result 17, rather than left pending on the thread.
            if (Thread.interrupted()) {
                throw InterruptedException()
            }
            val response = fetch()
            // With rollbackOnFailure set, a type-2 response stops here: nothing is saved, content
            // is still marked checked, and the caller sees 100 instead of the raw response.
            if (rollbackOnFailure && response.resultType == 2) {
                markContentChecked()
                return OperationResult(100)
            }
            // Nothing is written unless the response asks for a refresh, and content is not marked
            // checked in that case.
            if (!response.needsRefresh()) {
                return response
            }
            // Stopping here skips the database write entirely, so an interruption after the fetch
            // leaves stored data unchanged.
            if (Thread.interrupted()) {
                throw InterruptedException()
            }
            // markContentChecked runs only after a successful save, so a failed write leaves the
            // last check time as it was.
            if (!saveResult(response)) {
                return OperationResult(14)
            }
            markContentChecked()
            return response
        } catch (e: InterruptedException) {
            Logger2.warn(BatchTaskRunner::class.java, "Execution interrupted", e)
            return OperationResult(17)
        }
    }

    /**
     * The three inline branches do not throw on network or parse errors: each catch turns the
     * exception into a returned result. The two course branches hand off entirely to ApiRequests.
     */
    fun fetch(): OperationResult {
        when (taskType) {
            TYPE_GET_COURSE_DATA -> return ApiRequests.getCourse(goalId, rollbackOnFailure)
            TYPE_GET_COURSE_MEMORY -> return ApiRequests.getCourseMemory(goalId)
            TYPE_GET_SENTENCE -> {
                // Example: goalId 7 builds a SENTENCE_DICTIONARY URL with the path parts "goals"
                // and "7".
                val getDictionaryEntries = ApiRequests.buildUrl(
                        ApiRequest.Service.SENTENCE_DICTIONARY,
                        "goals",
                        goalId.toString()
                )
                androidx.documentfile.provider.a_2.D("GetSentenceDictionaryEntries URL: ", getDictionaryEntries, "message")
                try {
                    val response = HttpClient.getRetrying(getDictionaryEntries, rollbackOnFailure)
                    // Parsing happens only for a non-type-2 response that needs a refresh.
                    // Otherwise the response is returned without entities set by this branch.
                    if (response.resultType != 2 && response.needsRefresh()) {
                        val json = ResponseParser.parseObject(response.tag)
                        val entries = ResponseParser.dictionaryEntries(json, goalId)
                        response.setEntities(entries)
                    }
                    return response
                } catch (e: Exception) {
                    return androidx.documentfile.provider.a_2.n(ApiRequests::class.java, "Unable to retrieve dictionary entries", e, 13)
                }
            }
            TYPE_GET_MEMORIES -> {
                val onlyJapaneseAndVocabulary = arrayOf(
                        "items",
                        "sentences"
                )
                // The two domain names are sent as the array parameter application_domains,
                // together with the goal resource id.
                val builder = ApiRequestBuilder(ApiRequest.Service.MEMORIES)
                builder.addResourceId(goalId, "goals")
                builder.addArrayParam("application_domains", onlyJapaneseAndVocabulary)
                val getMemories = builder.build()
                androidx.documentfile.provider.a_2.D("GetMemories URL: ", getMemories, "message")
                try {
                    // Unlike the other two inline branches, this request does not pass
                    // rollbackOnFailure.
                    val response = HttpClient.getWithRetry(getMemories)
                    if (response.resultType != 2 && response.needsRefresh()) {
                        val json = ResponseParser.parseArray(response.tag)
                        val memories = ArrayList<Memory>()
                        // A null array yields an empty entity list, which saveResult still passes
                        // to the replace task.
                        if (json != null) {
                            for (`object` in json) {
                                // An element that is not a JSONObject throws ClassCastException,
                                // and the catch below turns that into a failure result for the
                                // whole fetch.
                                val memory = ResponseParser.memory(`object` as JSONObject)
                                // Each memory is tagged with goalId here, before saveResult stores
                                // it under the same goal.
                                memory.courseId = goalId
                                memories.add(memory)
                            }
                        }
                        response.setEntities(memories)
                    }
                    return response
                } catch (e: Exception) {
                    return androidx.documentfile.provider.a_2.n(ApiRequests::class.java, "Unable to retrieve memories", e, 13)
                }
            }
            else -> {
                // Any taskType outside the four constants lands here and fetches quiz sequences.
                val getQuizSequences = ApiRequests.buildUrl(
                        ApiRequest.Service.QUIZZES,
                        "goals",
                        goalId.toString()
                )
                androidx.documentfile.provider.a_2.D("GetQuizzes URL: ", getQuizSequences, "message")
                try {
                    val response = HttpClient.getRetrying(getQuizSequences, rollbackOnFailure)
                    if (response.resultType != 2 && response.needsRefresh()) {
                        val json = ResponseParser.parseObject(response.tag)
                        val quizSequences = ResponseParser.quizSequences(json, goalId)
                        response.setEntities(quizSequences)
                    }
                    return response
                } catch (e: Exception) {
                    return androidx.documentfile.provider.a_2.n(ApiRequests::class.java, "Unable to retrieve quiz sequences", e, 13)
                }
            }
        }
    }

    /**
     * Only the course-data fetch records a check. It stores the current time under a per-goal key
     * and clears that goal's content-updated flag; the other kinds leave preferences alone.
     */
    fun markContentChecked() {
        when (taskType) {
            TYPE_GET_COURSE_DATA -> {
                // Example: goalId 42 gives the key "preference_last_content_check:42".
                val key = "preference_last_content_check:$goalId"
                AppPreferences.putLong(
                        System.currentTimeMillis(),
                        key,
                        AppPreferences.CONTENT_PREFERENCES_NAME
                )
                AppPreferences.setContentUpdated(goalId, false)
            }
            TYPE_GET_COURSE_MEMORY -> {
                // intentionally blank.
            }
            TYPE_GET_SENTENCE -> {
                // intentionally blank.
            }
            TYPE_GET_MEMORIES -> {
                // intentionally blank.
            }
            else -> {
                // intentionally blank.
            }
        }
    }

    /**
     * Returns false on missing data or a SQLException and logs the database failures itself. Each
     * branch that gets the helper releases it in finally, on success and on failure.
     */
    fun saveResult(result: OperationResult): Boolean {
        when (taskType) {
            TYPE_GET_COURSE_DATA -> {
                val course = result.payload as Course?
                val childEntities = result.entities
                if (course == null) {
                    return false
                }
                // A course whose response carried no children is refused, so this path never
                // stores a course with an empty child list.
                if (childEntities.isEmpty()) {
                    return false
                }
                val db = DatabaseHelper.getHelper()
                try {
                    // createOrUpdate writes the course row on its own, before and outside the
                    // child update below; a false from runBatchUpdate does not undo it.
                    db.getDao<Dao<Course, *>, Course>(Course::class.java).createOrUpdate(course)
                } catch (e: SQLException) {
                    Logger2.warn(DatabaseQueries::class.java, "Failed to delete/create course", e)
                    return false
                } finally {
                    // The helper is released here, before runBatchUpdate runs.
                    OpenHelperManager.releaseHelper()
                }
                // Null children are dropped before the batch update.
                if (!DatabaseQueries.runBatchUpdate(goalId, childEntities.filterNotNull())) {
                    return false
                }
                return true
            }
            TYPE_GET_COURSE_MEMORY -> {
                val courseMemory = result.payload as CourseMemory?
                if (courseMemory == null) {
                    return false
                }
                if (!DatabaseQueries.saveCourseMemory(courseMemory)) {
                    return false
                }
                return true
            }
            TYPE_GET_SENTENCE -> {
                val newEntries = result.entities
                val db = DatabaseHelper.getHelper()
                try {
                    // callInTransaction runs the replace task inside one database transaction and
                    // rolls it back if it throws. Sentence entries pass 3 to the replace task,
                    // memories pass 2 and quizzes pass 1.
                    TransactionManager(db.connectionSource).callInTransaction(
                            CourseChildrenReplaceTask(
                                    db,
                                    goalId,
                                    newEntries,
                                    3
                            )
                    )
                    return true
                } catch (e: SQLException) {
                    Logger2.warn(DatabaseQueries::class.java, "Database exception", e)
                    return false
                } finally {
                    OpenHelperManager.releaseHelper()
                }
            }
            TYPE_GET_MEMORIES -> {
                val newEntries = result.entities
                val db = DatabaseHelper.getHelper()
                try {
                    TransactionManager(db.connectionSource).callInTransaction(
                            CourseChildrenReplaceTask(
                                    db,
                                    goalId,
                                    newEntries,
                                    2
                            )
                    )
                    return true
                } catch (e: SQLException) {
                    Logger2.warn(DatabaseQueries::class.java, "Database exception", e)
                    return false
                } finally {
                    OpenHelperManager.releaseHelper()
                }
            }
            else -> {
                val newEntries = result.entities
                val db = DatabaseHelper.getHelper()
                try {
                    // The same transaction pattern as above, used for quiz sequences with kind 1.
                    TransactionManager(db.connectionSource).callInTransaction(
                            CourseChildrenReplaceTask(
                                    db,
                                    goalId,
                                    newEntries,
                                    1)
                    )
                    return true
                } catch (e: SQLException) {
                    Logger2.warn(DatabaseQueries::class.java, "Database exception", e)
                    return false
                } finally {
                    OpenHelperManager.releaseHelper()
                }
            }
        }
    }


    fun onComplete() {

    }

    /**
     * These constants select the branch in fetch, markContentChecked and saveResult; a value
     * outside 0 to 3 is handled as a quiz fetch.
     */
    companion object {
        const val TYPE_GET_COURSE_DATA = 0
        const val TYPE_GET_COURSE_MEMORY = 1
        const val TYPE_GET_SENTENCE = 2
        const val TYPE_GET_MEMORIES = 3
    }
}
