package com.mivirio.iknow.manager

/**
 * Holds the access token of the user being logged out, read before it is blanked, so that it can
 * still be revoked.
 */
object TokenManager {
    @Volatile
    var token: String? = null
}
