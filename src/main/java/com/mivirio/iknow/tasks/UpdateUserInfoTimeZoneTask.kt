/*
 * Sends the caller-set timeZone to the server on the IO dispatcher. On needsRefresh it logs the
 * returned UserInfo into the session and shows a success toast; otherwise it shows a server-error
 * toast.
 */
package com.mivirio.iknow.tasks

import android.os.Bundle
import api.json.ApiRequests
import com.mivirio.iknow.R
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateUserInfoTimeZoneTask(bundle: Bundle?) : IKnowCoroutineTask(bundle) {

    /**
     * Null until a caller sets it; the task then sends it in the background.
     */
    var timeZone = null as String?

    override fun getTaskCode(): Int {
        return 27
    }

    override suspend fun doInBackground(): OperationResult = withContext(Dispatchers.IO) {
        // timeZone must be set before the task runs, because a null value throws a
        // NullPointerException here.
        val result = ApiRequests.updateUserTimezone(timeZone!!)
        if (result.needsRefresh()) {
            val userInfo = result.payload as UserInfo
            // The returned UserInfo replaces the session user, and null is passed as the second
            // argument.
            SessionManager.loginUser(userInfo, null)
            Toaster.showShortResource(R.string.toast_account_updated)
        } else {
            Toaster.showLongResource(R.string.error_message_server_error)
        }
        result
    }
}
