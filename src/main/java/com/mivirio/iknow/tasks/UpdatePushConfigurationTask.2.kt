package com.mivirio.iknow.tasks

import com.mivirio.iknow.R
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.notifications.model.PushConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdatePushConfigurationTask(
    val pushConfiguration: PushConfiguration
) : IKnowCoroutineTask(null) {

    private val taskId = 28

    override suspend fun doInBackground(): OperationResult {
        return withContext(Dispatchers.IO) {
            saveConfigurationInBackground(this@UpdatePushConfigurationTask)
        }
    }

    override fun getTaskCode(): Int = taskId

    override fun onFinished(result: OperationResult) {

        // Only a refresh-needed result is saved, and its payload must be a PushConfiguration or
        // the cast throws. Any other result keeps the stored configuration and tells the user
        // nothing was saved.
        if (result.needsRefresh()) {
            val newConfig = result.payload as PushConfiguration
            SessionManager.savePushConfiguration(newConfig)
        } else {
            Toaster.showLongResource(R.string.toast_changes_not_saved)
        }
        // Base handling runs after the save or the toast, in both branches.
        super.onFinished(result)
    }
}
