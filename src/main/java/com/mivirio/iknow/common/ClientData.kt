package com.mivirio.iknow.common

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
    }
}
