/*
 * Builds the plain-text body of a support email: the user's message or a default text, then a
 * block of diagnostic lines between dashed separators.
 */
package com.mivirio.iknow.helper

import android.os.Build
import android.text.TextUtils
import app.AppContext
import com.mivirio.iknow.CustomApplication
import com.mivirio.iknow.R
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.utils.AppUtils
import java.util.Locale
import app.prefs.AppPreferences

object SupportEmail
{
    // Computed once, when the object is first used.
    val APP_INFO = "iKnow! Android - " + AppUtils.getAppVersionName()

    fun buildSupportEmailBody(message: String, includeDeviceInfo: Boolean): String
    {
        val application = CustomApplication.instance
        val resources   = AppContext.getContext().resources

        return StringBuilder("\n\n").apply {
            // An empty message is replaced by the default body text from resources.
            append(if (message.isEmpty()) resources.getString(R.string.email_support_body_message) else message)
            append("\n------------------------------\n")
            if (includeDeviceInfo)
            {
                append(resources.getString(R.string.email_support_body_os_version)).append(": ").append(Build.VERSION.RELEASE).append("\n")
                append(resources.getString(R.string.email_support_body_model)).append(": ").append(Build.BRAND + " " + Build.MODEL).append("\n")
            }

            append(resources.getString(R.string.email_support_body_app_version)).append(": ").append(AppUtils.getAppVersionName()).append("\n")

            val sessionManager = SessionManager
            val username = AppPreferences.getUserInfo()?.userName

            // isEmpty is true for null too, so the username line appears only when user info
            // exists and has a non-empty name.
            if (!TextUtils.isEmpty(username))
            {
                append(resources.getString(R.string.email_support_body_username)).append(": ").append(username).append("\n")
            }

            // Locale.getDefault().language gives the language code, such as "en", and the trailing
            // separator plus the final newline close the block.
            append(resources.getString(R.string.generic_language)).append(": ").append(Locale.getDefault().language).append("\n------------------------------\n")
        }.append("\n").toString()
    }
}
