package com.mivirio.iknow

import app.prefs.AppPreferences
import stubs.Server

/** The replacement API server of stubs/, started once per test JVM, and the app pointed at it. */
object TestServer {
    val server: Server by lazy { Server.start(0) }

    fun pointAppAtServer() {
        AppPreferences.putString(
            "preference_api_base_url", server.baseUrl(), AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME
        )
    }
}
