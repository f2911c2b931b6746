/*
 * Loads one of three remote data sets in loadInBackground, picked by type: latest achievements for
 * 0, categories merged with groups for 1, and site notices for any other value. Each branch turns
 * the API outcome into a LoaderResult, and a failure is carried as the OperationResult's result
 * type rather than thrown. Achievements are also written to the local database in a transaction
 * before being returned. Categories are filtered by the current content language and have
 * duplicates removed.
 */
package com.mivirio.iknow.loader

import android.content.Context
import android.text.TextUtils
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.helper.DatabaseTask
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.model.Achievements
import com.mivirio.iknow.model.Category
import com.mivirio.iknow.notifications.model.SiteNotification
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.misc.TransactionManager
import api.json.ApiRequests
import api.json.ResponseParser
import app.prefs.AppPreferences
import app.AppContext
import logging.Logger2
import com.mivirio.iknow.api.ApiRequestBuilder
import java.sql.SQLException

class RemoteDataLoader(context: Context, val type: Int) : ResultLoader(context) {
    override fun loadInBackground(): LoaderResult {
        return when (type) {
            0 -> {
                val request = ApiRequestBuilder(ApiRequest.Service.ACHIEVEMENTS)
                request.addParam("latest_only", true.toString())
                val url = request.build()
                // The try covers the request, the parsing and the database write, so any exception
                // turns into OperationResult(13) instead of leaving the loader.
                val result = try {
                    val response = HttpClient.get(url)
                    if (response.isSuccess) {
                        val achievements =
                            ResponseParser.achievements(ResponseParser.parseObject(response.tag))
                        val helper = DatabaseHelper.getHelper()
                        // A database error here is only logged, and the parsed achievements are
                        // still returned. The finally block pairs each getHelper with a
                        // releaseHelper on every path.
                        try {
                            TransactionManager(helper.connectionSource)
                                .callInTransaction(DatabaseTask(0, helper, achievements))
                        } catch (e: SQLException) {
                            Logger2.error(DatabaseQueries::class.java, "Database exception", e)
                        } finally {
                            OpenHelperManager.releaseHelper()
                        }
                        // The payload carries the achievements to the success branch below, which
                        // casts it back.
                        response.payload = achievements
                    }
                    response
                } catch (e: Exception) {
                    Logger2.error(ApiRequests::class.java, "Unable to get current achievements", e)
                    OperationResult(13)
                }
                // A failure returns 6 with no data. A success returns 4 with the achievements as a
                // one-element list.
                if (!result.isSuccess) {
                    LoaderResult(result.resultType, 6, null)
                } else {
                    val achievements = result.payload as Achievements
                    LoaderResult(
                        result.resultType,
                        4,
                        listOf(achievements)
                    )
                }
            }
            1 -> {
                val categories = ArrayList<Category>()
                val categoryResult = ApiRequests.getCategories(ApiRequest.Service.CATEGORIES, false)
                // If the categories request fails, the empty list comes back with that failure's
                // result type, and the groups request is never sent.
                if (!categoryResult.isSuccess) {
                    LoaderResult(
                        categoryResult.resultType,
                        4,
                        categories
                    )
                } else {
                    categories.addAll(categoryResult.entities as Collection<Category>)
                    val categoryResult2 =
                        ApiRequests.getCategories(ApiRequest.Service.GROUPS, true)
                    // Groups are appended after categories, so categories come first in the merged
                    // list and win when the filter meets an equal duplicate.
                    categories.addAll(categoryResult2.entities as Collection<Category>)

                    val categoriesFiltered = ArrayList<Category>()
                    val language = AppPreferences.getContentLanguage()
                    // A category is kept if it has no translation language or matches the content
                    // language, and it is not already kept (checked by equals). For example, with
                    // language "ja", the list [A(no language), B("en"), C("ja"), A again] becomes
                    // [A, C].
                    for (category in categories) {
                        if ((TextUtils.isEmpty(category.translationLanguage) || language == category.translationLanguage) && !categoriesFiltered.contains(
                                category
                            )
                        ) {
                            categoriesFiltered.add(category)
                        }
                    }

                    // This path reports 100 instead of passing on the response's own result type.
                    LoaderResult(
                        100,
                        4,
                        categoriesFiltered
                    )
                }
            }
            else -> {
                val request = ApiRequestBuilder(ApiRequest.Service.SITE_NOTICES)
                request.addParam("language_code", AppContext.getLanguageCode())
                val url = request.build()
                val result = try {
                    val response = HttpClient.get(url)
                    if (response.isSuccess) {
                        // Parsed notices go into the response entities, which the success branch
                        // below casts to a list of SiteNotification.
                        response.setEntities(
                            ResponseParser.notices(ResponseParser.parseObject(response.tag))
                        )
                    }
                    response
                } catch (e: Exception) {
                    Logger2.error(ApiRequests::class.java, "Unable to fetch server time", e)
                    OperationResult(13)
                }
                if (!result.isSuccess) {
                    LoaderResult(result.resultType, 6, null)
                } else {
                    LoaderResult(
                        100,
                        4,
                        result.entities as List<SiteNotification>
                    )
                }
            }
        }
    }
}
