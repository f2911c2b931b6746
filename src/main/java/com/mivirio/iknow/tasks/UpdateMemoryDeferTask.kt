package com.mivirio.iknow.tasks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Task for deferring updates to memory levels
 *
 * @param itemIds Array of IDs for the affected items
 */
class UpdateMemoryDeferTask(private val itemIds: Array<Int>) : IKnowCoroutineTask(null) {

    override val taskCode = 16

    /**
     * Runs the deferral on the IO dispatcher and hands this task to deferMemoryUpdate.
     */
    override suspend fun doInBackground() = withContext(Dispatchers.IO) {
        deferMemoryUpdate(this@UpdateMemoryDeferTask)
    }

}
