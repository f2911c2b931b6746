/*
 * Runs a UserInfoTask and suspends until it finishes, returning its result.
 */
package com.mivirio.iknow.widget.model

import com.mivirio.iknow.tasks.UserInfoTask

class LoadUserLambda {
    suspend fun run() = UserInfoTask().startAndAwait()
}
