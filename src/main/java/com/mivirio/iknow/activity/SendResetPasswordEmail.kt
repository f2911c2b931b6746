/*
 * Sends a forgot-password request for an email: progress is shown on the main thread, the email is
 * posted as a form field to the built service URL, and the outcome returns to the main thread for
 * display. The post runs on whichever dispatcher calls this.
 */
package com.mivirio.iknow.activity

import androidx.documentfile.provider.a_2
import api.json.ApiRequests
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.model.PostData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun sendResetPasswordEmail(activity: LoginActivity, email: String) {
    withContext(Dispatchers.Main) {
        resetPasswordEmailStarted(activity)
    }
    val url = ApiRequests.buildUrl(ApiRequest.Service.FORGOT_PASSWORD, null, null)
    a_2.D("Forgot password URL: ", url, "message")
    // Whichever branch runs, its value is what the finished handler receives.
    val result = try {
        val postData = ArrayList<PostData>()
        postData.add(PostData("email", email))
        HttpClient.postWithParams(url, postData)
    } catch(e: Exception) {
        a_2.n(ApiRequests::class.java, "Unable to send reset password email", e, 13)
    }
    withContext(Dispatchers.Main) {
        resetPasswordEmailFinished(activity, result)
    }
}
