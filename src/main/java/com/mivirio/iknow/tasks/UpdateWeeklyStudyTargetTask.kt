/*
 * Converts a weekly study target to whole minutes and sends it in a PUT request to the
 * study-target service as a query parameter. start launches the task on a Main-scope coroutine,
 * and the request itself switches to the IO dispatcher.
 */
package com.mivirio.iknow.tasks

import androidx.documentfile.provider.a_2
import api.json.ApiRequests
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.manager.HttpClient
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdateWeeklyStudyTargetTask(val targetMinutes: Long) {

    suspend fun doInBackground(): OperationResult = withContext(Dispatchers.IO) {
        // The value is converted from milliseconds, whatever the property name says, and the
        // minutes are truncated: 5,400,000 gives 90, and 119,999 gives 1.
        val targetDuration = TimeUnit.MILLISECONDS.toMinutes(targetMinutes).toInt()
        val url = ApiRequests.buildUrl(ApiRequest.Service.STUDY_TARGET, null, null) +
                ApiRequests.appendQueryParam("weekly_study_target", targetDuration.toString(), false)

        try {
            HttpClient.putWithRetry(url)
        } catch (e: Exception) {
            a_2.n(ApiRequests::class.java, "Unable to update weekly study target", e, 13)
        }
    }

    companion object {
        // Runs the update in its own coroutine without waiting for the result.
        fun start(targetInMillis: Long) {
            // A fresh scope that nothing holds or cancels, so the returned OperationResult is
            // dropped.
            CoroutineScope(Dispatchers.Main).launch {
                UpdateWeeklyStudyTargetTask(targetInMillis).doInBackground()
            }
        }
    }
}
