/*
 * A coroutine task with task code 24 that carries an email and password. In the background it runs
 * runEmailRegistration with itself on the IO dispatcher and returns that result.
 */
package com.mivirio.iknow.activity

import com.mivirio.iknow.tasks.IKnowCoroutineTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EmailRegistrationTask(
    val email: String,
    val password: String
) : IKnowCoroutineTask(null) {
    override val taskCode: Int = 24

    override suspend fun doInBackground(): Any? {
        return withContext(Dispatchers.IO) { runEmailRegistration(this@EmailRegistrationTask) }
    }
}
