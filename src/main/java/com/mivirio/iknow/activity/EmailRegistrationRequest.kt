/*
 * Sends the address, password and current language code as a PUT to the URL built for
 * Service.UPDATE_ONBOARDING and returns the OperationResult; any exception becomes a result
 * instead of being thrown. It has no suspend point, so RegistrationActivity.EmailRegistrationTask
 * runs it on Dispatchers.IO.
 */
package com.mivirio.iknow.activity

import api.json.ApiRequests
import api.json.ResponseParser
import app.AppContext
import com.mivirio.iknow.api.ApiRequest.Service
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.model.PostData
import com.mivirio.iknow.api.ApiRequestBuilder
import java.util.ArrayList

/**
 * Request execution logic for [RegistrationActivity.EmailRegistrationTask].
 *
 */
fun emailRegistrationRequest(email: String, password: String): OperationResult {
    val urlString = ApiRequestBuilder(Service.UPDATE_ONBOARDING).build()
    androidx.documentfile.provider.a_2.D("Onboarding Register URL: ", urlString, "message")

    return try {
        val params = ArrayList<PostData>()
        params.add(PostData("email", email))
        params.add(PostData("password", password))
        params.add(PostData("language_code", AppContext.getLanguageCode()))

        val response = HttpClient.execute(urlString, "put", params, null, false, true, false)
        // When needsRefresh() is true, the tag is parsed into payload, which the activity's
        // success path later casts to BaseOauth.
        if (response.needsRefresh()) {
            val oauth = ResponseParser.oauth(response.tag)
            response.payload = oauth
        }
        response
    } catch (e: Exception) {
        androidx.documentfile.provider.a_2.n(ApiRequests::class.java, "Unable to register", e, 13)
    }
}
