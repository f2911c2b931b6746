/*
 * Holds whether the account has premium, parsed from the JSON field premium with false given to
 * ResponseParser as the default.
 */
package com.mivirio.iknow.model

import com.mivirio.iknow.model.ext.Entity
import api.json.ResponseParser
import net.minidev.json.JSONObject

data class DmmPremium(val premium: Boolean) : Entity() {
    companion object {
        fun parse(data: JSONObject): DmmPremium {
            return DmmPremium(premium = ResponseParser.getBoolean(data, "premium", false))
        }
    }
}
