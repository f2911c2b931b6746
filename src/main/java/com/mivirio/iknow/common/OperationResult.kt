/*
 * Wraps a numeric result code from a request together with an optional request, tag, message,
 * payload and entity list; the boolean getters sort the code into success, refresh, online and
 * network groups.
 */
package com.mivirio.iknow.common

import com.mivirio.iknow.model.Request

class OperationResult(@JvmField val resultType: Int) {
    var request: Request? = null
    var tag: String? = null
    @JvmField var message: String? = null
    var payload: Any? = null
    val entities: MutableList<Any?> = ArrayList<Any?>()

    /**
     * The server answered 2xx (100, or 11 for 202) or 304 (2). Every other value is a failure.
     */
    val isSuccess: Boolean
        get() = this.resultType == 100 || this.resultType == 2 || this.resultType == 11

    /**
     * True for 100 and 2 only, so a 202 result (11) counts as success but does not ask for a
     * refresh.
     */
    val needsRefresh: Boolean
        get() = this.resultType == 100 || this.resultType == 2

    fun needsRefresh(): Boolean = needsRefresh

    /**
     * False when the request was stored offline (9) or the network failed (10).
     */
    val isOnline: Boolean
        get() = this.resultType != 9 && this.resultType != 10

    val requiresNetwork: Boolean
        get() = (this.resultType == 2 || this.resultType == 4) || this.resultType == 8 || (this.resultType == 100 || this.resultType == 11) || this.resultType == 12

    fun setEntities(entities: List<*>) {
        this.entities.clear()
        this.entities.addAll(entities)
    }

    /**
     * Equality and hash use only resultType, so two results with different messages or entities
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OperationResult) return false
        return this.resultType == other.resultType
    }

    override fun hashCode(): Int {
        return this.resultType.hashCode()
    }

    override fun toString(): String {
        return "OperationResult(resultType=${this.resultType})"
    }

    class NetworkException(private val resultType: Int) : Exception()
}
