package com.mivirio.iknow.tasks

import android.os.Bundle
import com.mivirio.iknow.common.OperationResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateUserInfoTimeZoneTask(bundle: Bundle?) : IKnowCoroutineTask(bundle) {

    /**
     * Null until a caller sets it; the whole task is passed to the background call.
     */
    var timeZone = null as String?

    override suspend fun doInBackground(): OperationResult {
        return withContext(Dispatchers.IO) {
            updateTimeZoneInBackground(this@UpdateUserInfoTimeZoneTask)
        }
    }

    /**
     * Code 27; the other tasks shown return 28, 35 and 43.
     */
    override fun getTaskCode(): Int {
        return 27
    }
}
