/*
 * Builds a JSON document of reminder settings from the given PushConfiguration and posts it as one
 * form field to the devices service, with device parameters and the local GMT offset in seconds
 * added to the query string. doInBackground runs the request on the IO dispatcher. When the HTTP
 * result reports needsRefresh, it parses the response into a new PushConfiguration and stores that
 * as the result payload. onFinished then saves that payload to the session, or shows a not-saved
 * toast otherwise, so it depends on doInBackground having filled the payload first.
 */
package com.mivirio.iknow.tasks

import androidx.documentfile.provider.a_2
import api.json.ApiRequests
import com.mivirio.iknow.R
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.manager.SessionManager
import api.json.ResponseParser
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.model.PostData
import com.mivirio.iknow.notifications.model.PushConfiguration
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.minidev.json.JSONArray
import net.minidev.json.JSONObject

class UpdatePushConfigurationTask(
    val pushConfiguration: PushConfiguration
) : IKnowCoroutineTask(null) {

    private val taskId = 28

    override fun getTaskCode(): Int = taskId

    override fun onFinished(result: OperationResult) {

        if (result.needsRefresh()) {
            // The cast holds only because doInBackground replaces the payload with a parsed
            // PushConfiguration whenever needsRefresh is true.
            val newConfig = result.payload as PushConfiguration
            SessionManager.savePushConfiguration(newConfig)
        } else {
            Toaster.showLongResource(R.string.toast_changes_not_saved)
        }
        // The base handling runs after the session save or the toast, on both branches.
        super.onFinished(result)
    }

    override suspend fun doInBackground(): OperationResult = withContext(Dispatchers.IO) {
        val calendar = Calendar.getInstance()
        // Both fields are in milliseconds, so the offset includes daylight saving time; for
        // example, a one-hour zone plus one hour of DST gives 7,200,000.
        val gmtOffsetMillis = calendar[Calendar.ZONE_OFFSET] + calendar[Calendar.DST_OFFSET]
        // Integer division gives whole seconds: 7,200,000 becomes 7200, and zones west of GMT give
        // negative values such as -18000.
        val gmtOffsetSec = gmtOffsetMillis / 1000

        val url = ApiRequests.buildUrl(ApiRequest.Service.DEVICES, null, null) +
                ApiRequests.buildDeviceParams() +
                ApiRequests.appendQueryParam("gmt_offset", gmtOffsetSec.toString(), false)

        val root = JSONObject()
        val reminderTypes = JSONObject()
        root["reminder_types"] = reminderTypes

        reminderTypes["account_expiry"] = JSONObject().also {
            it["enabled"] = pushConfiguration.accountExpiryNotificationsEnabled
        }
        reminderTypes["campaign_notices"] = JSONObject().also {
            it["enabled"] = pushConfiguration.campaignNotificationsEnabled
        }
        reminderTypes["study"] = JSONObject().also {
            it["enabled"] = pushConfiguration.studyReminderNotificationsEnabled
        }
        // goal_available is always sent disabled, with a null time and an empty day list, whatever
        // the configuration holds.
        reminderTypes["goal_available"] = JSONObject().also {
            it["enabled"] = false
            it["schedule"] = JSONObject().also { schedule ->
                schedule["time"] = null
                schedule["days"] = JSONArray()
            }
        }

        val scheduledStudy = pushConfiguration.scheduledStudy.let { config ->
            JSONObject().also { json ->
                json["enabled"] = config.enabled
                json["schedule"] = JSONObject().also {
                    it["time"] = config.time
                    it["days"] = JSONArray().apply {
                        // Days are sent as their ids, in the order of config.days.
                        addAll(config.days.map { day -> day.id })
                    }
                }
            }
        }
        reminderTypes["scheduled_study"] = scheduledStudy

        // The whole tree is serialized to a single string and sent under the one field name
        // push_configuration.
        val data = PostData("push_configuration", root.toJSONString())

        try {
            val httpResult = HttpClient.postWithParams(url, listOf(data))
            // The raw response carried in tag is parsed only on the needsRefresh path.
            val responseData = httpResult.tag
            if (httpResult.needsRefresh()) {
                httpResult.payload = ResponseParser.pushConfiguration(
                        ResponseParser.parseObject(responseData)
                )
            }
            httpResult
        } catch (e: Exception) {
            // Exceptions from both the post and the parsing end up here, and this branch's value
            // becomes the task result.
            a_2.n(ApiRequests::class.java, "Unable to upload push configuration", e, 13)
        }
    }
}
