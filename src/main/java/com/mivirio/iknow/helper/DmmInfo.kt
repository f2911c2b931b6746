/*
 * Holds a single token string as an immutable value.
 */
package com.mivirio.iknow.helper

data class DmmInfo(
    val token: String
)
