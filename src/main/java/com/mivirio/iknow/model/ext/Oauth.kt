/*
 * Adapts BaseOauth to a numeric user id, turning it into a string before passing it on (null stays
 * null), and names the keys for each field.
 */
package com.mivirio.iknow.model.ext

class Oauth(
    userId: Int?,
    accessToken: String?,
    expiresIn: Int?,
    name: String?
) : BaseOauth(userId?.toString(), accessToken, expiresIn, name) {

    companion object {
        const val KEY_USER_ID = "id"
        const val KEY_ACCESS_TOKEN = "access_token"
        const val KEY_EXPIRES_IN = "expires_in"
        const val KEY_NAME = "name"
    }

}
