/*
 * Posts the push token and the default locale's language code to the push-token service, with
 * device parameters appended to the URL. When the post's result has needsRefresh() true, it
 * fetches the push configuration and applies it on the main dispatcher through
 * handlePushConfigurationResult.
 */
package com.mivirio.iknow.manager

import androidx.documentfile.provider.a_2
import api.json.ApiRequests
import com.mivirio.iknow.api.ApiRequestBuilder
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.model.PostData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.Arrays
import java.util.Locale

internal suspend fun registerNotificationToken(token: String) {
    val requestBuilder = ApiRequestBuilder(ApiRequest.Service.REGISTER_PUSH_TOKEN)
    // The device parameters are appended as plain text after the built URL.
    val registerUrl = StringBuilder(requestBuilder.build())
        .append(ApiRequests.buildDeviceParams())
        .toString()
    val postData = ArrayList(
        Arrays.asList(
            PostData("push_token", token),
            PostData("language_code", Locale.getDefault().language)
        )
    )
    // A thrown exception is turned into an OperationResult by a_2.n, so the refresh check below
    // still runs.
    val result: OperationResult = try {
        HttpClient.post(registerUrl, postData)
    } catch (e: Exception) {
        a_2.n(ApiRequests::class.java, "Unable to register", e, 13)
    }
    if (result.needsRefresh()) {
        val configurationResult = ApiRequests.getPushConfiguration()
        withContext(Dispatchers.Main) {
            handlePushConfigurationResult(configurationResult)
        }
    }
}
