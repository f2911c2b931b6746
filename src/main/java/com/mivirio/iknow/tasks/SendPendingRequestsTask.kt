package com.mivirio.iknow.tasks

import com.mivirio.iknow.common.OperationResult
import api.json.ApiRequests
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Task for sending pending requests.
 */
internal class SendPendingRequestsTask : IKnowCoroutineTask() {
	/**
	 * Runs on the IO dispatcher and returns the result of sendPendingRequests unchanged.
	 */
	override suspend fun doInBackground(): OperationResult = withContext(Dispatchers.IO) {
		ApiRequests.sendPendingRequests()
	}
}
