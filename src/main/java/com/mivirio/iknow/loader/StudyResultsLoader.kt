/*
 * Loads daily study results for a fixed date range, either from the local database in loadCached
 * or from the server in loadRefreshed, as a ToggleLoader given the refresh flag. Both paths return
 * the daily records as the list in a LoaderResult. Both also set SessionManager.studyResults as a
 * side effect. The refreshed path saves the daily records and the computed totals locally before
 * returning.
 */
package com.mivirio.iknow.loader

import androidx.fragment.app.FragmentActivity
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.helper.DatabaseTask
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.DailyStudyResults
import com.mivirio.iknow.model.StudyResults
import com.mivirio.iknow.utils.DateUtils
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.misc.TransactionManager
import api.json.ApiRequests
import api.json.ResponseParser
import logging.Logger2
import com.mivirio.iknow.api.ApiRequestBuilder
import java.sql.SQLException
import java.time.ZonedDateTime
import java.util.GregorianCalendar

class StudyResultsLoader(
    activity: FragmentActivity,
    refresh: Boolean,
    val startDate: ZonedDateTime,
    val endDate: ZonedDateTime
) : ToggleLoader(activity, refresh) {
    override fun loadCached(): LoaderResult {
        val list = ArrayList<Any>()

        val startCal = GregorianCalendar.from(startDate)
        val endCal = GregorianCalendar.from(endDate)
        // A null answer leaves the list empty, and null entries inside it are dropped.
        val results  = DatabaseQueries.getDailyStudyResults(startCal, endCal)
        if (results != null) {
            list.addAll(results.filterNotNull())
        }

        val helper = DatabaseHelper.getHelper()
        // Only the first StudyResults row is read. A query error is logged and yields null, which
        // then overwrites SessionManager.studyResults.
        val studyResults = try {
            val dao: Dao<StudyResults, *> = helper.getDao(StudyResults::class.java)
            dao.queryForFirst(dao.queryBuilder().prepare())
        } catch (e: SQLException) {
            Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
            null
        } finally {
            OpenHelperManager.releaseHelper()
        }
        SessionManager.studyResults = studyResults
        // This path always reports 100, even when nothing was found.
        return LoaderResult(100, list)
    }

    override fun loadRefreshed(): LoaderResult {
        val list = ArrayList<Any>()

        val startCal = GregorianCalendar.from(startDate)
        val endCal = GregorianCalendar.from(endDate)
        val domains = arrayOf("items", "sentences")
        val request = ApiRequestBuilder(ApiRequest.Service.STUDY_RESULTS)
        request.addParam("from", DateUtils.formatDate(startCal))
        request.addParam("to", DateUtils.formatDate(endCal))
        // Both application domains are requested in a single call.
        request.addArrayParam("application_domains", domains)
        val url = request.build()
        // Any exception in the request, parsing or saving turns into OperationResult(13).
        val result2 = try {
            val response = HttpClient.get(url)
            if (response.isSuccess) {
                val json = ResponseParser.parseObject(response.tag)
                val dailyResults = ResponseParser.dailyStudyResults(json)
                response.setEntities(dailyResults)
                DatabaseQueries.saveDailyStudyResults(dailyResults, startCal, endCal)
                val studyResults = ResponseParser.studyResults(json)
                // Totals are the sum of the per-day results
                for (item in dailyResults) {
                    // Each day's counts are added onto the totals parsed from the same JSON. For
                    // example, days with 3 and 5 started items raise itemStartedCount by 8.
                    val daily = item as DailyStudyResults
                    studyResults.itemStartedCount += daily.itemStartedCount
                    studyResults.itemStrongCount += daily.itemStrongCount
                    studyResults.itemCompletedCount += daily.itemCompletedCount
                    studyResults.itemStudyTimeMillis += daily.itemStudyTimeMillis
                    studyResults.sentenceStartedCount += daily.sentenceStartedCount
                    studyResults.sentenceCompletedCount += daily.sentenceCompletedCount
                    studyResults.sentenceStudyTimeMillis += daily.sentenceStudyTimeMillis
                }
                response.payload = studyResults
                val helper = DatabaseHelper.getHelper()
                try {
                    // A transaction error is only logged, and the computed totals are still
                    // returned.
                    TransactionManager(helper.connectionSource)
                        .callInTransaction(DatabaseTask(1, helper, studyResults))
                } catch (e: SQLException) {
                    Logger2.error(DatabaseQueries::class.java, "Database exception", e)
                } finally {
                    OpenHelperManager.releaseHelper()
                }
            }
            response
        } catch (e: Exception) {
            Logger2.error(ApiRequests::class.java, "Unable to retrieve study results", e)
            OperationResult(13)
        }

        // On failure the list is empty and SessionManager.studyResults is left as it was.
        if (!result2.isSuccess) {
            return LoaderResult(result2.resultType, list)
        }

        val results = result2.entities
        list.addAll(results.filterNotNull())
        // The nullable cast lets a missing payload clear SessionManager.studyResults.
        val studyResults = result2.payload as StudyResults?
        SessionManager.studyResults = studyResults

        return LoaderResult(100, list)
    }
}
