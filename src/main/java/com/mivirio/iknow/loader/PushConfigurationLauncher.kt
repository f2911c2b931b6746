package com.mivirio.iknow.loader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class PushConfigurationLauncher {
    companion object {
        @JvmStatic
        fun launchPushConfiguration() {
            val task = PushConfigurationTask()
            // The scope is not kept anywhere, so nothing cancels the job. The request runs on IO
            // inside the task, and the result is saved on Main.
            CoroutineScope(Dispatchers.Main).launch {
                task.execute()
            }
        }
    }
}
