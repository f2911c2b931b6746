package com.mivirio.iknow.tasks

import com.mivirio.iknow.common.OperationResult
import api.json.ApiRequests
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendEmailConfirmationTask : IKnowCoroutineTask() {
	lateinit var email: String

	/**
	 * Throws UninitializedPropertyAccessException if email was not set before the task runs.
	 */
	override suspend fun doInBackground(): OperationResult = withContext(Dispatchers.IO) {
		ApiRequests.sendEmailConfirmation(email)
	}
}
