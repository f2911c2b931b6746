package com.mivirio.iknow.common

import android.util.Base64
import app.prefs.AppPreferences

/**
 * Client credentials
 */
data class ClientData(
    val id: String,
    val secret: String,
    val label: String
) {
    /**
     * Short form of the client id
     */
    val shortDisplayId: String = id.substring(0, 7)

    /**
     * Value of the basic Authorization header: base64 of "id:secret"
     */
    fun authToken(): String = Base64.encodeToString("$id:$secret".toByteArray(), Base64.NO_WRAP)

    /**
     * Both instances are built when the companion first loads. Their ids need at least 7
     * characters, or the shortDisplayId substring throws.
     */
    companion object{
        /**
         * The default credentials
         */
        val defaultData: ClientData = ClientData(
            id = "YOUR_CLIENT_ID",
            secret = "YOUR_CLIENT_SECRET",
            label = "Default"
        )

        /**
         * Stable host credentials
         */
        val stableData: ClientData = ClientData(
            id = "YOUR_STABLE_CLIENT_ID",
            secret = "YOUR_STABLE_CLIENT_SECRET",
            label = "Stable"
        )

        /**
         * The credentials in use: the set whose label is stored under "preference_api_client",
         * the default set otherwise
         */
        @JvmStatic
        fun current(): ClientData =
            if (AppPreferences.getString("preference_api_client", null, AppPreferences.SYSTEM_CONFIGURATION_PREFERENCES_NAME) == stableData.label) stableData else defaultData
    }
}
