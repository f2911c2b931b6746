package com.mivirio.iknow.tasks

import android.os.Bundle
import com.mivirio.iknow.R
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.common.Toaster
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Task that removes an entry from the user's library
 *
 * @param libraryId ID to remove
 * @param args arguments passed to the base task
 */
class RemoveFromLibraryTask(
    private val libraryId: Int,
    args: Bundle?
) : IKnowCoroutineTask(args) {

    override val taskCode = 9

    /**
     * Keeps the blocking removal off the main thread by running it on the IO dispatcher.
     */
    override suspend fun doInBackground() = withContext(Dispatchers.IO) {
        removeFromLibrary(this@RemoveFromLibraryTask)
    }

    override fun onFinished(result: OperationResult) {
        // Any result without needsRefresh counts as a failure and shows a server-error toast
        // before the base handling runs.
        if(!result.needsRefresh) {
            Toaster.showShortResource(R.string.error_title_server_error)

        }
        super.onFinished(result)
    }
}
