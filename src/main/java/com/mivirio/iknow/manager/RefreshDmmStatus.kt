/*
 * Calls the DMM account refresh service and reads the raw response text from the result's tag.
 * When needsRefresh() is true and that text is non-empty, it parses the text into a DmmPremium and
 * stores it as the payload. It then hands the result to refreshDmmStatusResult on the main
 * dispatcher.
 */
package com.mivirio.iknow.manager

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import api.json.ResponseParser
import com.mivirio.iknow.api.ApiRequestBuilder
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.model.DmmPremium
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.LinkedHashMap

internal suspend fun refreshDmmStatus(activity: FragmentActivity) {
    val request = ApiRequestBuilder(ApiRequest.Service.DMM_ACCOUNT_REFRESH)
    request.queryParams["dmm_accounts"] = null
    val url = request.build()
    val result = HttpClient.get(url)
    if (result.needsRefresh()) {
        // The payload stays unset if the tag is empty or parseObject returns null.
        val response = result.tag
        if (!TextUtils.isEmpty(response)) {
            val dmmResult = ResponseParser.parseObject(response)
            if (dmmResult != null) {
                result.payload = DmmPremium.parse(dmmResult)
            }
        }
    }
    // The dialog code touches the activity's UI, so the switch to Main happens whether or not
    // parsing ran.
    withContext(Dispatchers.Main) {
        refreshDmmStatusResult(result, activity)
    }
}
