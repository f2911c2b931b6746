package com.mivirio.iknow.fragment

import app.prefs.AppPreferences
import java.net.URLEncoder

/**
 * The address of a spoken version of [text] in [language], from the text-to-speech service set in
 * the system-configuration preference "preference_tts_url"; null when none is set.
 */
class TtsRequest(private val text: String, private val language: String) {
    val url: String?
        get() = AppPreferences.getString("preference_tts_url", null, AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME)
            ?.let { "$it?text=${URLEncoder.encode(text, "UTF-8")}&language=${URLEncoder.encode(language, "UTF-8")}" }
}
