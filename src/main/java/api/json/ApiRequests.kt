package api.json

import android.content.Context
import android.os.Build
import android.text.TextUtils

import com.mivirio.iknow.GlobalConstants.Content.CourseType
import com.mivirio.iknow.api.ApiRequest.Service
import com.mivirio.iknow.common.AchievementEarned
import com.mivirio.iknow.common.ClientData
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.common.TextSegmenter
import com.mivirio.iknow.helper.AuthenticationHelper.DmmFlowType
import com.mivirio.iknow.helper.CourseGoalUpdateTask
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.Category
import com.mivirio.iknow.model.DmmPremium
import com.mivirio.iknow.model.GoalMemory
import com.mivirio.iknow.model.Memory
import com.mivirio.iknow.model.PostData
import com.mivirio.iknow.model.Request
import com.mivirio.iknow.model.Series
import com.mivirio.iknow.model.UserEmail
import com.mivirio.iknow.model.UserInfo
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.quiz.StudySessionData
import com.mivirio.iknow.utils.AppUtils
import com.mivirio.iknow.utils.StringUtils
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.misc.TransactionManager

import java.sql.SQLException
import java.util.ArrayList
import java.util.Calendar
import java.util.UUID

import logging.Logger2

import com.mivirio.iknow.api.ApiRequestBuilder

import session.StudySession

import net.minidev.json.JSONStyle

import app.AppContext



import androidx.documentfile.provider.a_2

import net.minidev.json.JSONArray
import net.minidev.json.JSONObject

/**
 * Most methods here catch every exception and return the catch branch's result with code 13.
 * dmmAccountLinking does not catch anything.
 */
object ApiRequests {

    fun updateCourseFocus(courseId: Int?, focused: Boolean): OperationResult {
        // A null courseId is sent as the text "null", because Int?.toString() never returns null.
        val url = buildUrl(
            if (focused) Service.FOCUS else Service.UNFOCUS,
            "goals", courseId.toString())
        a_2.D("UpdateCourseFocus URL: ", url, "message")
        return try {
            HttpClient.postWithRetry(url)
        } catch (e: java.lang.Exception) {
            a_2.n(
                ApiRequests::class.java, "Unable to update course",
                e, 13
            )
        }
    }

    /**
     * Processes JSON data to update memory aggregates for study goals.
     * This method extracts goal IDs and associated memory data (items and sentences)
     * from the JSON object and stores them in the database, one transaction per goal.
     *
     * @param data The JSON object containing memory aggregate information
     */
    fun processGoalMemoryAggregates(data: JSONObject) {
        val goalMemories = ResponseParser.getArray(data, "goal_memory_aggregates") ?: return
        for (memory in goalMemories) {
            // A null element throws NullPointerException. Only SQLException is caught below, so
            // the exception leaves the loop. Goals already processed stay committed, and the
            // remaining goals are skipped.
            val obj = memory as JSONObject?
            val goalId = ResponseParser.getInt(obj!!, "goal_id")
            val itemsData = ResponseParser.getObject(obj, "items")
            // When "items" or "sentences" is missing, null is passed on to CourseGoalUpdateTask.
            val items = if (itemsData != null) ResponseParser.goalMemory(itemsData) else null
            val sentencesData = ResponseParser.getObject(obj, "sentences")
            val sentences = if (sentencesData != null) ResponseParser.goalMemory(sentencesData) else null
            val helper = DatabaseHelper.getHelper()
            try {
                // Each goal gets its own transaction. An SQLException is logged, and the loop
                // moves on to the next goal without undoing the earlier ones.
                TransactionManager(helper.connectionSource)
                    .callInTransaction(CourseGoalUpdateTask(helper, goalId, items, sentences))
            } catch (e: SQLException) {
                Logger2.error(DatabaseQueries::class.java, "Database exception", e)
            } finally {
                // The helper is taken and released once per iteration. The release is in finally,
                // so it still happens when the transaction throws.
                OpenHelperManager.releaseHelper()
            }
        }
    }

    /**
     * Updates the information of the current user on the server.
     *
     * This method constructs a request to update the user's details using the provided POST data.
     * It performs the network operation to send the update and processes the response.
     * If the result reports `needsRefresh()`, it parses the returned user information
     * and assigns it as the payload of the `OperationResult`.
     *
     * @param postDataList The list of `PostData` objects containing the user information updates.
     * @return An `OperationResult` indicating the success or failure of the operation.
     *         If successful, the result payload will contain the updated `UserInfo` object.
     */
    fun updateUserInfo(postDataList: ArrayList<PostData?>): OperationResult {
        val sb = SessionManager.currentUser
        // With no current user or no user name, the "users" parameter is still added, with an
        // empty value.
        var username = ""
        if (sb != null) {
            username = sb.userName ?: ""
        }
        val url = buildUrl(Service.UPDATE_USER, "users", username)
        a_2.D("Update user info URL: ", url, "message")
        // The try also covers parsing. A PUT that succeeded but whose response fails to parse is
        // returned as the failure result instead.
        return try {
            var result = HttpClient.put(url, postDataList)
            if (result.needsRefresh()) {
                val userInfoObj = ResponseParser.parseObject(result.tag)
                result.payload = UserInfo.parse(userInfoObj)
            }
            result
        } catch (e: Exception) {
            a_2.n(
                ApiRequests::class.java, "Unable to update user info",
                e, 13
            )
        }
    }

    /**
     * Updates the user's timezone on the server.
     *
     * This method prepares the timezone data as a `PostData` object
     * and then calls `updateUserInfo` to perform the update operation.
     *
     * @param timezone The new timezone string to be updated for the user.
     * @return An `OperationResult` indicating the success or failure of the update operation.
     */
    fun updateUserTimezone(timezone: String): OperationResult {
        val postDataList = ArrayList<PostData?>()
        postDataList.add(PostData("timezone", timezone))
        return updateUserInfo(postDataList)
    }

    fun parseAchievements(data: JSONObject): ArrayList<AchievementEarned?> {
        // When "achievements" is missing, an empty list is returned. Null achievement entries are
        // skipped.
        val achievements = ResponseParser.getArray(data, "achievements")
        val result = java.util.ArrayList<AchievementEarned?>()
        if (achievements != null) {
            for (achievement in achievements) {
                val jsonAchievement = achievement as JSONObject?
                if (jsonAchievement != null) {
                    // The type must be a String. Kotlin's uppercase() ignores the device locale,
                    // so the constant lookup does not change with the language setting. An unknown
                    // type makes valueOf throw IllegalArgumentException, which this method does
                    // not catch.
                    val typeStr = jsonAchievement.get("type") as String
                    val type = AchievementEarned.AchievementType.valueOf(typeStr.uppercase())
                    val earned = ResponseParser.getArray(jsonAchievement, "earned")
                    if (earned != null) {
                        for (e in earned) {
                            val earnedObj = e as JSONObject?
                            val threshold = ResponseParser.getInt(earnedObj!!, "threshold")
                            val imageUrl = earnedObj.get("image") as String?
                            result.add(AchievementEarned(type, threshold, imageUrl.orEmpty()))
                        }
                    }
                }
            }
        }
        return result
    }

    fun buildArrayParams(s: String, values: Array<out Any?>): String {
        // The result always starts with "&", so it can only be appended after an existing query.
        // For s = "item_ids" and values [3, 7], the result is "&item_ids[]=3&item_ids[]=7". An
        // empty array gives just "&".
        val builder = StringBuilder("&")
        var isFirst = true
        for (value in values) {
            if (!isFirst) {
                builder.append("&")
            } else {
                isFirst = false
            }
            // Values are appended through toString without URL encoding, and a null value becomes
            // "null".
            builder.append(s).append("[]=").append(value)
        }
        return builder.toString()
    }

    fun buildDeviceParams(): String {
        // Each parameter starts with "&". The result has the form
        // "&device_uuid=…&device=…&os_version=…", with every value URL-encoded. Brand and model
        // are joined by a space before encoding.
        var params = ""
        params += appendQueryParam("device_uuid", StringUtils.urlEncode(AppUtils.getDeviceId()), false)
        params += appendQueryParam("device", StringUtils.urlEncode(Build.BRAND + " " + Build.MODEL), false)
        params += appendQueryParam("os_version", StringUtils.urlEncode(Build.VERSION.RELEASE), false)
        return params
    }

    fun appendQueryParam(name: String?, value: String?, first: Boolean): String {
        val sb = StringBuilder()
        if (first) {
            sb.append("?")
        } else {
            sb.append("&")
        }
        // The name and value are written as given, and null prints as "null". Callers must encode
        // the value first.
        sb.append(name).append("=").append(value)
        return sb.toString()
    }

    fun buildUrl(service: Service, resource: String?, id: String?): String {
        // The stored user id is what gets passed as the builder's access token. When none is
        // stored, the builder keeps its own default.
        val accessToken = SessionManager.storedUserId
        return if (accessToken != null) {
            buildUrlWithToken(service, resource, id, accessToken)
        } else buildUrlWithToken(service, resource, id, null)
    }

    fun buildUrlWithToken(service: Service, resource: String?, id: String?, accessToken: String?): String {
        val apiRequest = ApiRequestBuilder(service)
        // The resource parameter is added only when both resource and id are non-null. An empty id
        // is still added.
        if (resource != null && id != null) {
            apiRequest.queryParams[resource] = id
        }
        if (accessToken != null) {
            apiRequest.accessToken = accessToken
        }
        return apiRequest.build()
    }

    /**
     * Handles the DMM account linking/unlinking process.
     *
     * For an unlink a delete request is sent; otherwise the given post data is sent
     * with a put request. The response is parsed into a `DmmPremium` object.
     *
     * @param type The type of DMM authentication flow (e.g., `UNLINK` to unlink an account).
     * @param postDataList A list of `PostData` objects sent when the flow is not an unlink.
     * @return An `OperationResult` indicating the success or failure of the operation.
     *         If successful, the result payload will contain the parsed `DmmPremium` object.
     */
    fun dmmAccountLinking(type: DmmFlowType, postDataList: List<PostData?>?): OperationResult {
        // Unlike the other requests here, nothing is caught. Network and parse exceptions reach
        // the caller.
        val apiRequest = ApiRequestBuilder(Service.DMM_ACCOUNT_LINKING)
        apiRequest.queryParams["users"] = null
        val url = apiRequest.build()
        // For UNLINK a delete is sent and postDataList is ignored.
        val result = if (type == DmmFlowType.UNLINK) HttpClient.delete(url) else HttpClient.put(
            url, postDataList
        )
        // The payload is set only for a non-empty body that parses. Otherwise the result is
        // returned without a payload.
        if (result.needsRefresh()) {
            val tag = result.tag
            if (!TextUtils.isEmpty(tag)) {
                val responseObj = ResponseParser.parseObject(tag)
                if (responseObj != null) {
                    result.payload = DmmPremium.parse(responseObj)
                }
            }
        }
        return result
    }

    /**
     * Retrieves a list of categories from a specified service.
     *
     * This method constructs the appropriate URL for the given service,
     * fetches the category data, and keeps only the categories marked as visible.
     *
     * @param service The API service to query for categories.
     * @param mobile Passed on to the category parser.
     * @return An `OperationResult` containing a list of `Category` objects if successful.
     *         If an error occurs, the result will indicate a failure.
     */
    fun getCategories(service: Service, mobile: Boolean): OperationResult {
        val url = buildUrl(service, null, null)
        a_2.D("GetCategories URL: ", url, "message")
        return try {
            val result = HttpClient.getWithRetry(url)
            // Entities are replaced only for result type 100. Any other result is returned as it
            // came back.
            if (100 == result.resultType) {
                val categories = ResponseParser.parseArray(result.tag)
                val tmpList = ArrayList<Category?>()
                if (categories != null) {
                    for (category in categories) {
                        val tmp = ResponseParser.category(category as JSONObject?, mobile)
                        // A null parse result throws, and the whole call becomes the failure
                        // result. Categories that are not visible are dropped, and the order of
                        // the rest is kept.
                        if (tmp!!.visible) {
                            tmpList.add(tmp)
                        }
                    }
                }
                result.setEntities(tmpList)
            }
            result
        } catch (e: java.lang.Exception) {
            a_2.n(
                ApiRequests::class.java, "Unable to retrieve categories",
                e, 13
            )
        }
    }

    /**
     * Retrieves a specific course from the API.
     *
     * This method constructs a URL to fetch a course by its unique identifier,
     * including course goals in the response. It then performs a network request
     * and processes the response to extract course information and any associated course items.
     *
     * @param courseId The unique identifier of the course to retrieve.
     * @param includeGoalMemories A flag passed on to the HTTP client with the request.
     * @return An `OperationResult` containing the `Course` object and its course items if successful.
     *         If an error occurs, the result will indicate a failure.
     */
    fun getCourse(courseId: Int, includeGoalMemories: Boolean): OperationResult {
        val apiRequest = ApiRequestBuilder(Service.COURSE)
        apiRequest.addResourceId(courseId, "goals")
        apiRequest.addParam("include_goals", true.toString())
        val url = apiRequest.build()
        a_2.D("GetCourse URL: ", url, "message")
        return try {
            val result = HttpClient.getRetrying(url, includeGoalMemories)
            // The body is parsed only when the result type is not 2 and a refresh is reported.
            if (2 != result.resultType &&
                result.needsRefresh()
            ) {
                val data = ResponseParser.parseObject(result.tag)
                if (data != null) {
                    val course = ResponseParser.course(data)
                    result.payload = course
                    // Items are keyed by the course id parsed from the response, not by the
                    // courseId argument. The entities are the same list object as
                    // course.courseItems.
                    course!!.courseItems = ResponseParser.courseItems(ResponseParser.getArray(data, "goal_items"), course.courseId)
                    result.setEntities(course.courseItems)
                }
            }
            result
        } catch (e: java.lang.Exception) {
            a_2.n(
                ApiRequests::class.java, "Unable to retrieve courses",
                e, 13
            )
        }
    }

    /**
     * Retrieves course memory information for a given course ID.
     *
     * This method builds a request to the MEMORIES_AGGREGATE service,
     * fetches the data, and then parses it into a course memory object.
     *
     * @param courseId The ID of the course for which to retrieve memory information.
     * @return An [OperationResult] containing the result of the API call.
     *         If successful, the payload will contain the parsed course memory.
     */
    fun getCourseMemory(courseId: Int): OperationResult {
        val apiRequest = ApiRequestBuilder(Service.MEMORIES_AGGREGATE)
        apiRequest.addResourceId(courseId, "goals")
        val url = apiRequest.build()
        a_2.D("GetCourseMemory URL: ", url, "message")
        return try {
            val result = HttpClient.getWithRetry(url)
            if (2 != result.resultType &&
                result.needsRefresh()
            ) {
                val data = ResponseParser.parseObject(result.tag)
                val cm = ResponseParser.courseMemory(data)
                result.payload = cm
            }
            result
        } catch (e: java.lang.Exception) {
            a_2.n(
                ApiRequests::class.java, "Unable to retrieve course memories",
                e, 13
            )
        }
    }

    /**
     * Retrieves a list of courses from the server.
     *
     * This method builds a request to the MEMORIES_AGGREGATE service,
     * fetches the data, and then parses it into course groupings and enrollments,
     * which are passed on to the database queries.
     *
     * @param focused A boolean indicating whether to retrieve focused or unfocused courses.
     * @return An OperationResult containing the result of the operation.
     */
    fun getCourses(focused: Boolean): OperationResult {
        val apiRequest = ApiRequestBuilder(Service.MEMORIES_AGGREGATE)
        val courseType = (if (focused) CourseType.FOCUSED else CourseType.UNFOCUSED).apiValue()
        // Here "goals" carries the focused or unfocused course type value, not an id.
        apiRequest.queryParams["goals"] = courseType
        apiRequest.addParam("include_goals", true.toString())
        val url = apiRequest.build()
        a_2.D("GetCourses URL: ", url, "message")
        return try {
            val result = HttpClient.getWithRetry(url)
            if (result.needsRefresh()) {
                val tag = result.tag
                if (!TextUtils.isEmpty(tag)) {
                    val responseObj = ResponseParser.parseObject(tag)
                    if (responseObj != null) {
                        val groupings = ResponseParser.courses(responseObj)
                        val enrollments = ResponseParser.groupings(responseObj)
                        // Both database writes happen before the result is returned. If the
                        // enrollment update throws, the grouping update stays, and the caller gets
                        // the failure result.
                        DatabaseQueries.updateGroupingsFocused(groupings, focused)
                        result.setEntities(groupings)
                        DatabaseQueries.updateCourseEnrollment(enrollments, focused)
                        result.payload = enrollments
                    }
                }
            }
            result
        } catch (e: java.lang.Exception) {
            a_2.n(
                ApiRequests::class.java, "Unable to retrieve courses",
                e, 13
            )
        }
    }

    /**
     * Sends a request to the API to obtain push notification configuration for the device.
     * This includes the current device's GMT offset.
     *
     * @return An [OperationResult] containing the parsed push configuration if successful.
     * Returns an error result if the device ID is not available or if an exception occurs.
     */
    fun getPushConfiguration(): OperationResult {
        val sc = AppContext.getContext()

        // Make sure the device id is loaded.
        synchronized(TextSegmenter::class.java) {
            // Lock on the TextSegmenter class so that two callers cannot both find the id missing
            // and both load it. The first caller stores the id, and later callers see it already
            // set.
            if (TextSegmenter.currentUuid == null) {
                // Android appends its own .xml suffix on disk, so this name has to match exactly
                // the name the id was written under. If the stored value is not a UUID,
                // UUID.fromString throws, and that throw is outside the try below, so it reaches
                // the caller.
                val preferences = sc.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE)
                val id = preferences.getString("device_id", null)
                if (id != null) {
                    TextSegmenter.currentUuid = UUID.fromString(id)
                }
            }
        }
        // When no device id can be found, result type 15 is returned and no request is made.
        return if (TextSegmenter.currentUuid != null) {

            // Get the GMT offset for the current timezone.
            val calendar = Calendar.getInstance()
            // This is the zone offset plus the daylight offset at the current moment, in
            // milliseconds. Dividing by 1000 gives whole seconds. For UTC+9 with no daylight time,
            // 32400000 ms becomes 32400. For UTC-5 during daylight time, -18000000 + 3600000 =
            // -14400000 ms becomes -14400.
            val offsetDifference = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)

            // Append the offset to the URL.
            val gmtOffset = offsetDifference / 1000
            var url = buildUrl(Service.DEVICES, null, null)
            url += appendQueryParam("gmt_offset", gmtOffset.toString(), false)
            a_2.D("GetPushConfiguration URL: ", url, "message")
            try {
                val result = HttpClient.get(url)
                val tag = result.tag
                if (result.needsRefresh()) {
                    val data = ResponseParser.pushConfiguration(ResponseParser.parseObject(tag))
                    result.payload = data
                }
                result
            } catch (e: java.lang.Exception) {
                a_2.n(
                    ApiRequests::class.java,
                    "Unable to get push configuration", e,
                    13
                )
            }
        } else OperationResult(
            15
        )
    }

    fun getSeries(service: Service, categoryId: String, mobile: Boolean): OperationResult {
        val apiRequest = ApiRequestBuilder(service)
        // The stored user id is assigned directly as the token, even when it is null.
        apiRequest.accessToken = SessionManager.storedUserId
        // categoryId is placed into the path as it is, without encoding.
        apiRequest.path = "/$categoryId"
        val url = apiRequest.build()
        a_2.D("GetSeries URL: ", url, "message")
        return try {
            val result = HttpClient.getWithRetry(url)
            if (100 == result.resultType) {
                val data = ResponseParser.parseObject(result.tag)
                val category = ResponseParser.category(data, mobile)
                val series = ArrayList<Series?>()
                val seriesArray = ResponseParser.getArray(data, "series")
                if (seriesArray != null) {
                    for (s in seriesArray) {
                        // An element that is not a JSONObject throws ClassCastException, and the
                        // call fails as a whole.
                        val singleSeries = ResponseParser.series(s as JSONObject)
                        // Every series is tagged with the id of the category parsed from the same
                        // response. A null category throws.
                        singleSeries.categoryId = category!!.categoryId
                        series.add(singleSeries)
                    }
                }
                result.payload = category
                result.setEntities(series)
            }
            result
        } catch (e: java.lang.Exception) {
            a_2.n(
                ApiRequests::class.java, "Unable to retrieve series",
                e, 13
            )
        }
    }

    fun getStudyItems(
        languages: String, itemIds: IntArray, sessionSize: Int,
        applicationType: String, sessionItemSource: String,
        sequenceOptions: Array<String?>?, quizTypes: Array<String?>?
    ): OperationResult {
        val builder = ApiRequestBuilder(Service.STUDY)
        builder.queryParams["languages"] = languages
        builder.addParam("application_type", applicationType)
        builder.extraParams["session_size"] = sessionSize.toString()
        builder.addParam("include_memories", true.toString())
        // With no ids, limit_to_goals is left out entirely. Empty or null arguments below are left
        // out in the same way.
        if (itemIds.isNotEmpty()) {
            val joinedIds: String = StringUtils.joinIds(itemIds)
            builder.addParam("limit_to_goals", joinedIds)
        }
        if (sessionItemSource.isNotEmpty()) {
            builder.addParam("session_item_source", sessionItemSource)
        }
        if (sequenceOptions != null && sequenceOptions.isNotEmpty()) {
            builder.addArrayParam("sequence_options", sequenceOptions)
        }
        if (quizTypes != null && quizTypes.isNotEmpty()) {
            builder.addArrayParam("supported_quiz_types", quizTypes)
        }
        val url = builder.build()
        a_2.D("GetStudyItems URL: ", url, "message")
        return try {
            val result = HttpClient.get(url)
            val tag = result.tag
            if (result.needsRefresh()) {
                val items = ResponseParser.parseArray(tag)
                val dataItems = java.util.ArrayList<Any?>()
                if (items != null) {
                    for (item in items) {
                        val obj = item as JSONObject?
                        dataItems.add(ResponseParser.studyItem(obj))
                    }
                }
                result.setEntities(dataItems)
            }
            result
        } catch (e: java.lang.Exception) {
            a_2.n(
                ApiRequests::class.java, "Unable to retrieve study items",
                e, 13
            )
        }
    }

    fun getStudyItemsWithSettings(
        languages: String, itemIds: IntArray, studySession: StudySession
    ): OperationResult {
        // The array returned by toArray is thrown away. This works because the array has exactly
        // the collection's size, so toArray fills it in place. A smaller array would stay all null
        // while toArray returned a new one that nobody reads.
        val sequenceOptions = arrayOfNulls<String>(studySession.sequenceOptions().size)
        studySession.sequenceOptions().toArray(sequenceOptions)
        val quizTypes = arrayOfNulls<String>(studySession.supportedQuizTypes().size)
        studySession.supportedQuizTypes().toArray(quizTypes)
        val sessionSize: Int = studySession.sessionSize()
        val applicationType: String = studySession.applicationType
        val sessionItemSource: String = studySession.sessionItemSource()
        return getStudyItems(
            languages, itemIds, sessionSize, applicationType,
            sessionItemSource, sequenceOptions, quizTypes
        )
    }

    /**
     * Retrieves study items for a specific course from the server.
     *
     * This method constructs a URL with the provided parameters, makes a network request,
     * and then parses the response to extract study items.
     *
     * @param courseId The ID of the course for which to retrieve study items.
     * @param sessionSize The session size sent with the request.
     * @param applicationType The type of application requesting the items.
     * @param sessionItemSource The source of the session items.
     * @param includeStrong Whether to include strong items in the result.
     * @param sequenceOptions An array of strings for sequence options.
     * @param quizTypes An array of strings for supported quiz types.
     * @return An OperationResult containing the list of study items or an error.
     */
    fun getCourseStudyItems(
        courseId: Int, sessionSize: Int, applicationType: String, sessionItemSource: String,
        includeStrong: Boolean, sequenceOptions: Array<String?>?, quizTypes: Array<String?>?
    ): OperationResult {
        val builder = ApiRequestBuilder(Service.STUDY)
        builder.addResourceId(courseId, "goals")
        builder.addParam("application_type", applicationType)
        builder.extraParams["session_size"] = sessionSize.toString()
        builder.addParam("include_memories", true.toString())
        // When includeStrong is false, the parameter is left out rather than sent as false.
        if (includeStrong) {
            builder.addParam("include_strong", true.toString())
        }
        if (sessionItemSource.isNotEmpty()) {
            builder.addParam("session_item_source", sessionItemSource)
        }
        if (sequenceOptions != null && sequenceOptions.isNotEmpty()) {
            builder.addArrayParam("sequence_options", sequenceOptions)
        }
        if (quizTypes != null && quizTypes.isNotEmpty()) {
            builder.addArrayParam("supported_quiz_types", quizTypes)
        }
        val url = builder.build()
        a_2.D("GetStudyItems URL: ", url, "message")
        return try {
            val result = HttpClient.get(url)
            val tag = result.tag
            if (result.needsRefresh()) {
                val items = ResponseParser.parseArray(tag)
                val dataItems = java.util.ArrayList<Any?>()
                if (items != null) {
                    for (item in items) {
                        val obj = item as JSONObject?
                        dataItems.add(ResponseParser.studyItem(obj))
                    }
                }
                result.setEntities(dataItems)
            }
            result
        } catch (e: java.lang.Exception) {
            a_2.n(
                ApiRequests::class.java, "Unable to retrieve study items",
                e, 13
            )
        }
    }

    /**
     * Retrieves course study items based on the provided course ID and study session.
     * This method builds the necessary parameters for the API request using the StudySession object.
     *
     * @param courseId The ID of the course for which to retrieve study items.
     * @param includeStrong A boolean indicating whether to include strong items.
     * @param studySession The StudySession object containing session parameters like size,
     *                     application type, and source.
     * @return An OperationResult containing the list of study items or an error.
     */
    fun getCourseStudyItemsWithSettings(
        courseId: Int, includeStrong: Boolean, studySession: StudySession
    ): OperationResult {
        // This relies on the same in-place fill as the settings overload of getStudyItems, so the
        // array size must match the collection.
        val sequenceOptions = arrayOfNulls<String>(studySession.sequenceOptions().size)
        studySession.sequenceOptions().toArray(sequenceOptions)

        val quizTypes = arrayOfNulls<String>(studySession.supportedQuizTypes().size)
        studySession.supportedQuizTypes().toArray(quizTypes)

        val sessionSize: Int = studySession.sessionSize()
        val applicationType: String = studySession.applicationType
        val sessionItemSource: String = studySession.sessionItemSource()

        return getCourseStudyItems(
            courseId, sessionSize, applicationType,
            sessionItemSource, includeStrong, sequenceOptions, quizTypes
        )
    }

    /**
     * Retrieves user information from the server using an access token.
     *
     * This method builds a request to the "USERS" service, including the provided access token,
     * fetches the data, and then parses it into a UserInfo object.
     * The retrieved user information is also handed to the user info store.
     *
     * @param accessToken The access token for authenticating the user information request.
     * @return An OperationResult containing the result of the operation.
     *         If successful, the payload will contain a UserInfo object.
     */
    fun getUserInfo(accessToken: String?): OperationResult {
        // The given token is used instead of the stored user id. A null token leaves the builder's
        // default.
        val apiRequest = buildUrlWithToken(Service.USERS, null, null, accessToken)
        a_2.D("GetUserInfo URL: ", apiRequest, "message")
        return try {
            val result = HttpClient.getWithRetry(apiRequest)
            if (result.needsRefresh()) {
                // A refresh with an unparseable body is thrown into the catch, so it becomes the
                // failure result rather than a success with no payload.
                val temp = ResponseParser.parseObject(result.tag) ?: throw Exception()
                val user = UserInfo.parse(temp)
                result.payload = user
                // The user is saved only after parsing succeeds. The object saved is the same one
                // set as the payload.
                UserInfo.save(user)
            }
            result
        } catch (e: Exception) {
            a_2.n(
                ApiRequests::class.java, "Unable to get user info",
                e, 13
            )
        }
    }

    /**
     * Logs a user in to the application.
     *
     * This method constructs a URL for the OAuth service, appends device-specific parameters,
     * and then uses it to make a post request. The post request includes the username,
     * password, and client ID in the request body.
     *
     * @param username The username of the user to log in.
     * @param password The password of the user to log in.
     * @return An OperationResult containing the result of the login operation.
     *         If successful, the `payload` of the result will be the parsed login response.
     */
    fun login(username: String?, password: String?): OperationResult {
        // Make the url for logging in.
        var url = buildUrl(Service.OAUTH, null, null)
        // Device details go in the query string. The credentials and client id are sent only in
        // the request body.
        url += buildDeviceParams()
        a_2.D("Login URL: ", url, "message")
        return try {
            val deviceParams = ArrayList<PostData?>()
            deviceParams.add(PostData("grant_type", "password"))
            deviceParams.add(PostData("username", username))
            deviceParams.add(PostData("password", password))
            deviceParams.add(PostData("client_id", ClientData.current().id))
            val result = HttpClient.post(url, deviceParams, null, false, false)
            if (result.needsRefresh()) {
                result.payload = ResponseParser.oauth(result.tag)
            }
            result
        } catch (e: java.lang.Exception) {
            a_2.n(
                ApiRequests::class.java, "Unable to login",
                e, 13
            )
        }
    }

    /**
     * Manages user emails through various API operations.
     *
     * This method builds the URL with the email as a query parameter,
     * then uses the `HttpClient` to make the request matching the `operation` type.
     * It parses the server's response and returns an `OperationResult` object.
     *
     * @param email The email address to be managed.
     * @param operation The type of operation to perform: "post", "put" or "delete".
     * @return An `OperationResult` object containing the result of the operation, including
     *         the parsed `UserEmail` object if successful. An unknown `operation` or a
     *         network error yields a failure result.
     */
    fun manageUserEmail(email: String?, operation: String): OperationResult {
        val apiRequest = ApiRequestBuilder(Service.EMAILS)
        apiRequest.addParam("email", email)
        val url = apiRequest.build()
        a_2.D("manageUserEmail URL: ", url, "message")
        return try {
            // An unknown operation throws inside the try. No request is made, and the failure
            // result is returned.
            val result: OperationResult = when (operation) {
                "post" -> HttpClient.postWithRetry(url)
                "put" -> HttpClient.putWithRetry(url)
                "delete" -> HttpClient.delete(url)
                else -> throw IllegalStateException("Unexpected value: $operation")
            }
            if (result.needsRefresh()) {
                val tag = result.tag
                if (!TextUtils.isEmpty(tag)) {
                    val responseObj = ResponseParser.parseObject(tag)
                    if (responseObj != null) {
                        result.payload = UserEmail.parse(responseObj)
                    }
                }
            }
            result
        } catch (e: java.lang.Exception) {
            a_2.n(
                ApiRequests::class.java, "Unable to update user email",
                e, 13
            )
        }
    }

    /**
     * Marks specified study items as mastered on the server.
     *
     * This method constructs a URL to the masterItems service, appends the provided
     * item IDs as query parameters, and sends the request.
     *
     * @param itemIds An array of Integer IDs representing the study items to be marked as mastered.
     *                If this array is null or empty, the operation will not proceed.
     * @return An `OperationResult` indicating the success or failure of the operation.
     *         Returns a result of type 15 if `itemIds` is null or empty.
     */
    fun masterStudyItems(itemIds: Array<out Int>?): OperationResult {
        return if (itemIds != null && itemIds.isNotEmpty()) {
            val apiRequest = buildUrl(Service.MASTER_ITEMS, null, null)
            // For ids [3, 7], the text "&item_ids[]=3&item_ids[]=7" is added to the URL.
            val url = apiRequest + buildArrayParams("item_ids", itemIds)
            a_2.D("masterStudyItems URL: ", url, "message")
            try {
                HttpClient.postWithRetry(url)
            } catch (e: Exception) {
                a_2.n(
                    ApiRequests::class.java, "Unable to master study items",
                    e, 13
                )
            }
        } else OperationResult(
            15
        )
    }

    fun removeMemories(masterIds: Array<out Int?>, itemType: String?): OperationResult {
        var apiRequest = buildUrl(Service.SKIP_MEMORY, null, null)
        // Only the exact text "items" selects item ids. Any other value, including null, sends
        // sentence ids. An empty array still sends the request, with a bare "&" added.
        apiRequest = if ("items" == itemType) {
            apiRequest + buildArrayParams("item_ids", masterIds)
        } else {
            apiRequest + buildArrayParams("sentence_ids", masterIds)
        }
        a_2.D("Remove memories URL: ", apiRequest, "message")
        return try {
            HttpClient.postWithRetry(apiRequest)
        } catch (e: java.lang.Exception) {
            a_2.n(
                ApiRequests::class.java, "Unable to remove memories.",
                e, 13
            )
        }
    }

    fun restoreMemories(masterIds: Array<out Int?>, itemType: String?): OperationResult {
        var apiRequest = buildUrl(Service.UNSKIP_MEMORY, null, null)
        // This mirrors removeMemories, so the choice between item ids and sentence ids must stay
        // the same in both methods.
        apiRequest = if ("items" == itemType) {
            apiRequest + buildArrayParams("item_ids", masterIds)
        } else {
            apiRequest + buildArrayParams("sentence_ids", masterIds)
        }
        a_2.D("Restore memories URL: ", apiRequest, "message")
        return try {
            HttpClient.postWithRetry(apiRequest)
        } catch (e: java.lang.Exception) {
            a_2.n(
                ApiRequests::class.java, "Unable to restore memories.",
                e, 13
            )
        }
    }

    /**
     * Sends an email confirmation request to the API.
     *
     * This function builds a URL with the provided email and the app's language code
     * as query parameters, makes a put request, and handles potential exceptions
     * during the network call.
     *
     * @param email The email address to which the confirmation should be sent.
     * @return An `OperationResult` indicating the success or failure of the operation.
     */
    fun sendEmailConfirmation(email: String?): OperationResult {
        val apiRequest = ApiRequestBuilder(Service.SEND_EMAIL_CONFIRMATION)
        apiRequest.addParam("email", email)
        apiRequest.addParam("language_code", AppContext.getLanguageCode())
        val url = apiRequest.build()
        a_2.D("Send email confirmation URL: ", url, "message")
        return try {
            HttpClient.put(url)
        } catch (e: Exception) {
            a_2.n(
                ApiRequests::class.java,
                "Unable to send email confirmation ", e,
                13
            )
        }
    }

    /**
     * Sends all pending requests stored in the local database to the server.
     *
     * This function retrieves all `Request` objects from the local database that are marked as pending,
     * ordered by their outgoing timestamp. It then iterates through these requests and performs the
     * corresponding HTTP operation (GET or POST). When the result reports `requiresNetwork()`,
     * the stored request is marked as no longer pending.
     *
     * @return The `OperationResult` of the last request sent.
     *         Returns a success result if no pending requests are found.
     */
    fun sendPendingRequests(): OperationResult {
        val helper = DatabaseHelper.getHelper()
        var result: OperationResult? = null
        var requests: MutableList<Request>? = null
        try {
            val dao: Dao<Request, *> = helper.getDao(Request::class.java)
            val builder = dao.queryBuilder()
            builder.where().eq("pending", true)
            // Pending requests are replayed oldest first, one after another, on the calling
            // thread.
            builder.orderBy("outgoingTimestamp", true)
            requests = dao.query(builder.prepare())
        } catch (e: java.sql.SQLException) {
            // When the query fails, the error is logged and requests stays null.
            Logger2.error(DatabaseQueries::class.java, "Can not query object", e)
        } finally {
            // The helper is released right after the query. The sends below do not hold it.
            OpenHelperManager.releaseHelper()
        }
        if (!AppUtils.isNotEmpty(requests)) {
            return OperationResult(
                100
            )
        }
        for (request in requests.orEmpty()) {
            result =
                if ("get" == request.method) {
                    HttpClient.get(request.uri)
                } else if ("post" == request.method) {
                    HttpClient.post(
                        request.uri, request.params, request.entity,
                        true, request.useBasicAuth
                    )
                } else {
                    // A method other than "get" or "post" sends nothing. The local type 100 result
                    // then decides the pending flag like any other result.
                    OperationResult(
                        100
                    )
                }
            val userRequest = result.request
            if (userRequest != null) {
                // The stored request's courseId is copied onto the request carried by the result
                // before that request is saved.
                userRequest.courseId = request.courseId
                DatabaseHelper.updateRequest(userRequest)
            }
            // The pending flag is cleared only when requiresNetwork() is true. Every other outcome
            // keeps the request for the next call.
            if (result.requiresNetwork) {
                request.pending = false
                DatabaseHelper.updateRequest(request)
            }
        }
        // Only the last request's result is returned, so earlier failures are not reported. The
        // result is non-null because the list is not empty.
        return result!!
    }

    /**
     * Uploads the results of a study session to the server.
     *
     * This method constructs a POST request to send the study session data as a
     * JSON string. It then processes the response, which includes new memories,
     * goal memory aggregates, achievements, and completed goals.
     *
     * @param applicationType The type of application from which the study occurred.
     * @param itemsRes A list of `StudyItemResult` objects, each representing the performance
     *                 of the user on a specific study item.
     * @return An `OperationResult` object that indicates the success or failure of the operation.
     *         On success, the payload contains a `StudySessionData` object with the new data
     *         from the server.
     */
    fun sendStudyItemUpload(
        applicationType: String?,
        itemsRes: List<StudyItemResult>?
    ): OperationResult {
        return try {
            // Build the url for the request.
            var url = buildUrl(Service.STUDY, null, null)
            url += buildDeviceParams()

            // Add the params to a json array.
            val presentationArray = JSONArray()
            // A null or empty result list still sends an empty "presentations" array.
            if (AppUtils.isNotEmpty(itemsRes)) {
                for (presentation in itemsRes.orEmpty()) {
                    presentationArray.add(presentation.toJSONObject())
                }
            }

            // Add the array and application type to a json string.
            val json = JSONObject()
            json["presentations"] = presentationArray
            json["application_type"] = applicationType
            val jsonString = JSONObject.toJSONString(json, JSONStyle.NO_COMPRESS)

            // Make the request and parse the response.
            var result = HttpClient.post(url, null, jsonString)
            if (result.needsRefresh()) {
                val temp = ResponseParser.parseObject(result.tag)
                // The order of steps matters. The goal memory aggregates are committed to the
                // database one goal at a time before achievements and completed goals are parsed.
                // If a later step throws, the catch returns the failure result, but those database
                // writes stay.
                if (temp != null) {

                    // Parse the new memories after study.
                    val memories = java.util.ArrayList<Memory?>()
                    val memoryArray = ResponseParser.getArray(temp, "memories")
                    if (memoryArray != null) {
                        for (m in memoryArray) {
                            memories.add(ResponseParser.memory(m as JSONObject?))
                        }
                    }

                    // Store the goal memory aggregates.
                    processGoalMemoryAggregates(temp)

                    // Parse the new achievements earned in the session.
                    val achievements = parseAchievements(temp)

                    // Parse the new courses completed in the session.
                    val completedGoals = java.util.ArrayList<Int?>()
                    val goalArray = ResponseParser.getArray(temp, "completed_goals")
                    if (goalArray != null) {
                        for (c in goalArray) {
                            // Each completed goal must be a JSON integer that fits in an Int. Any
                            // other value throws ClassCastException, and the whole upload turns
                            // into the failure result.
                            completedGoals.add(c as Int?)
                        }
                    }
                    result.payload = StudySessionData(memories, achievements, completedGoals)
                } else {
                    // A refresh response whose body does not parse replaces the server's result
                    // with type 13.
                    result = OperationResult(13)
                }
            }
            result
        } catch (e: java.lang.Exception) {
            a_2.n(
                ApiRequests::class.java, "Unable to send study items",
                e, 13
            )
        }
    }
}
