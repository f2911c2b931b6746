/*
 * Holds one user email address with its confirmed and primary flags, built from a parsed JSON
 * object by parse using the field names in Key.
 */
package com.mivirio.iknow.model

import api.json.ResponseParser
import com.mivirio.iknow.model.ext.Entity
import net.minidev.json.JSONObject

data class UserEmail(
    val address: String,
    val confirmed: Boolean,
    val primary: Boolean
) : Entity() {
    object Key {
        const val ADDRESS = "address"
        const val CONFIRMED = "confirmed"
        const val PRIMARY = "primary"
    }

    companion object {
        /**
         * A missing or null address throws NullPointerException, and a non-string address throws
         * ClassCastException. Both flags pass false as the fallback to ResponseParser.getBoolean.
         */
        fun parse(data: JSONObject): UserEmail = UserEmail(
            address = (data[Key.ADDRESS] as String?)!!,
            confirmed = ResponseParser.getBoolean(data, Key.CONFIRMED, false),
            primary = ResponseParser.getBoolean(data, Key.PRIMARY, false)
        )
    }
}
