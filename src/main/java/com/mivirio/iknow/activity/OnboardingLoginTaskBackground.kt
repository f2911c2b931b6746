/*
 * Reads the onboarding user id and password from the onboarding preferences and tries a login with
 * them. If that does not work, it registers through a POST to the users service and then logs in
 * with the username the server returns. Whenever a login result reports needsRefresh(), the Oauth
 * access token in its payload is stored in the task's label before baseLoginTaskDoInBackground
 * runs, which then uses it. New credentials are stored only after registration returns a non-blank
 * username.
 */
package com.mivirio.iknow.activity

import api.json.ApiRequests
import api.json.ResponseParser
import app.AppContext
import app.prefs.AppPreferences
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.model.PostData
import com.mivirio.iknow.model.ext.Oauth
import java.security.SecureRandom
import java.util.TimeZone

/**
 * Logs in with the stored onboarding account; when there is none, registers a new one
 * with a generated password, stores its credentials and logs in with them.
 */
suspend fun OnboardingLoginTask.loginOrRegister(): OperationResult {
    val prefs = AppPreferences.ONBOARDING_PREFERENCES_NAME
    val userId: String? = AppPreferences.getString("onboarding_user_id", null, prefs)
    val password: String? = AppPreferences.getString("onboarding_password", null, prefs)
    if (!userId.isNullOrBlank() && !password.isNullOrBlank()) {
        val result = ApiRequests.login(userId, password)
        if (result.needsRefresh()) {
            // The token is set before the base login step, which runs with it.
            label = (result.payload as Oauth).accessToken
            return baseLoginTaskDoInBackground(this)
        }
    }
    // A stored password is reused even when the user id is missing or the stored login did not
    // pass. Only a null or blank password leads to a new one being generated.
    val secret = if (!password.isNullOrBlank()) password else run {
        val rand = SecureRandom()
        val sb = StringBuilder(12)
        val key = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        // The range 0..11 is inclusive, so the loop makes 12 characters, each picked by nextInt
        // from the 62 letters and digits in key.
        for (i in 0..11) {
            val random: Int = rand.nextInt(key.length)
            sb.append(key[random])
        }
        sb.toString()
    }
    val registerUrl = ApiRequests.buildUrl(ApiRequest.Service.USERS, null, null)
    val loginResult = try {
        val postData = ArrayList<PostData>()
        postData.add(PostData("password", secret))
        postData.add(PostData("language_code", AppContext.getLanguageCode()))
        postData.add(PostData("derived_timezone", TimeZone.getDefault().id))
        val result = HttpClient.post(
            registerUrl, postData, null, true,
            true
        )
        if (result.needsRefresh()) {
            // The response tag is parsed as an object and its username field replaces the payload.
            // If parsing gives null, the payload is left as it was.
            val parsed: Map<String, Any?>? = ResponseParser.parseObject(result.tag)
            if (parsed != null) {
                result.payload = parsed["username"] as String?
            }
        }
        result
    } catch (e: Exception) {
        // Any exception while building the request, posting or parsing becomes the result of this
        // call rather than leaving the function.
        androidx.documentfile.provider.a_2.n(ApiRequests::class.java, "Unable to register", e, 13)
    }
    if (!loginResult.needsRefresh()) return loginResult
    val loginUsername = loginResult.payload as? String
    // A missing, non-String or blank username ends the flow with OperationResult(4) and stores
    // nothing.
    return if (loginUsername == null || loginUsername.isBlank()) {
        OperationResult(4)
    } else {
        // The credentials are saved before the retry login, so they stay stored even when the
        // retry does not report needsRefresh().
        AppPreferences.putString("onboarding_user_id", loginUsername, prefs)
        AppPreferences.putString("onboarding_password", secret, prefs)
        val retry = ApiRequests.login(loginUsername, secret)
        if (!retry.needsRefresh()) return retry
        label = (retry.payload as Oauth).accessToken
        baseLoginTaskDoInBackground(this)
    }
}
