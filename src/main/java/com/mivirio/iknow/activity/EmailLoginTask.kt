package com.mivirio.iknow.activity

import com.mivirio.iknow.common.OperationResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *  EmailLoginTask<p>
 *
 *  Implementation of BaseLoginTask for use by LoginActivity. Logs in
 *  using an email and password.
 *
 * @property email string representing the email associated with the account
 *  the user has attempted authentication with
 *
 * @property password string representing the password associated with the account
 *  the user has attempted authentication with
 */
class EmailLoginTask(internal val email: String, internal val password: String) : BaseLoginTask() {

    /**
     * Prepare and return the operation's return object
     */
    override suspend fun doInBackground(): OperationResult {

        // Runs the login on the IO dispatcher so its blocking work stays off the caller's thread,
        // and returns its result unchanged.
        return withContext(Dispatchers.IO) {
            emailLoginTaskDoInBackground(this@EmailLoginTask)
        }
    }
}
