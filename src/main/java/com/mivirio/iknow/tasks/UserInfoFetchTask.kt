/*
 * Runs fetchUserInfo on the IO dispatcher so the fetch stays off the calling thread, and reports
 * 35 as its task code.
 */
package com.mivirio.iknow.tasks

import com.mivirio.iknow.common.OperationResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserInfoFetchTask(
    val userId: String
) : IKnowCoroutineTask(null) {


    private val taskId = 35

    override suspend fun doInBackground(): OperationResult {
        return withContext(Dispatchers.IO) {
            fetchUserInfo()
        }
    }

    override fun getTaskCode(): Int = taskId
}
