package com.mivirio.iknow.loader

import android.os.Bundle

class LoaderResult {
    val statusCode: Int
    val data: List<Any>

    /**
     * Flags 6 set bit 2, so the data becomes an empty list.
     */
    constructor(statusCode: Int) : this(statusCode, 6, null)
    constructor(statusCode: Int, data: List<Any>) : this(statusCode, 4, data)

    /** When bit 2 of [flags] is set, [data] is ignored and an empty list is used. */
    constructor(statusCode: Int, flags: Int, data: List<Any>?) {
        Bundle()
        this.statusCode = statusCode
        // If bit 2 is clear, data must not be null, or the !! throws.
        this.data = if ((flags and 2) != 0) emptyList() else data!!
    }
}
