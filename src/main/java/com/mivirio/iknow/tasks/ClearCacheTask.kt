package com.mivirio.iknow.tasks

import com.mivirio.iknow.R
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.common.Toaster
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClearCacheTask(val keepFiles: Boolean) : ProgressDialogTask(R.string.process_clearing_cache) {
    private val taskCode = 31

    override suspend fun doInBackground(): OperationResult {
        return withContext(Dispatchers.IO) {
            clearCache(this@ClearCacheTask)
        }
    }


    /**
     * Shows the cache-cleared toast for every result and never posts the finished event.
     */
    override fun shouldPostResult(result: OperationResult): Boolean {
        Toaster.showShortResource(R.string.toast_cache_cleared)
        return false
    }

    override fun getTaskCode() = taskCode
}
