/*
 * Revokes the current OAuth token by posting the client id, client secret and stored token to the
 * revoke service URL, then logs the response. Any exception during the request is logged and
 * swallowed, so the caller always continues.
 */
package com.mivirio.iknow.utils

import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.manager.TokenManager
import com.mivirio.iknow.model.PostData
import logging.Logger2
import api.json.ApiRequests
import com.mivirio.iknow.common.ClientData

internal object ActivityUtilsLogout1 : () -> Unit {

    override fun invoke() {
        // Request url
        val url = ApiRequests.buildUrl(ApiRequest.Service.OAUTH_REVOKE, null, null)
        Logger2.debug("InvalidateOauthToken URL: $url")
        // Building the URL sits outside the try, so a failure there reaches the caller instead of
        // being logged.
        try {
            // Revoke oauth token
            // Request parameters
            var parameters = ArrayList<PostData>()
            // The parameters go as post data, and the request is sent with requiresAuthentication
            // and requiresNetworkAvailability both false.
            parameters.add(PostData("client_id", ClientData.current().id))
            parameters.add(PostData("client_secret", ClientData.current().secret))
            parameters.add(PostData("token", TokenManager.token))
            // Request
            val response = HttpClient.execute(url, parameters, null,
                requiresAuthentication = false, requiresNetworkAvailability = false)
            var responseBody = response.tag
            Logger2.debug("InvalidateOauthToken Response: $responseBody")
        } catch (e: Exception) {
            Logger2.error(ApiRequests::class.java, "Unable to revoke oauth token", e)
        }
    }
}
