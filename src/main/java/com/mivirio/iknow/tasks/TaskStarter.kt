package com.mivirio.iknow.tasks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Helper class to start coroutine tasks
 */
abstract class TaskStarter {
    companion object {

        /**
         * Starts a ServerTimeTask
         */
        fun startServerTimeTask() {
            val task = ServerTimeTask()
            // Each call builds a new, unheld scope on the main dispatcher. The launched job is
            // never kept, so callers cannot cancel or await it.
            CoroutineScope(Dispatchers.Main).launch {
                ServerTimeTask.start(task)
            }
        }

        /**
         * Starts a task to update the user's weekly study time target
         *
         * @param dailyStudyTarget new daily study target
         */
        fun startUpdateWeeklyStudyTargetTask(dailyStudyTarget: Long) {
            // No task object is built here, and the target value goes straight to the runner.
            CoroutineScope(Dispatchers.Main).launch {
                UpdateWeeklyStudyTargetTask(dailyStudyTarget).doInBackground()
            }
        }

        /**
         * Unregister device from push notifications
         *
         * @param gcmKey push notification key to unregister
         */
        fun startUnregisterForPushNotificationsTask(gcmKey: String?) {
            val task = UnregisterForPushNotificationsTask(gcmKey)
            CoroutineScope(Dispatchers.Main).launch {
                task.doInBackground()
            }
        }
    }
}
