/*
 * Base for background tasks: a subclass supplies doInBackground, and start wraps it in started and
 * finished EventBus events tagged with taskId, so listeners can match a result to its task. Each
 * start call launches a new coroutine in a fresh scope that is not kept.
 */
package com.mivirio.iknow.tasks

import android.os.Bundle
import com.mivirio.iknow.common.OperationResult
import de.greenrobot.event.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class IKnowCoroutine(val taskId: Int = 0) {

    abstract suspend fun doInBackground(): OperationResult

    /**
     * Runs doInBackground off the main thread between a started and a finished event tagged with
     * taskId.
     */
    fun start() {
        CoroutineScope(Dispatchers.Main).launch {
            EventBus.getDefault().post(TaskStartedEvent(taskId))
            val result = withContext(Dispatchers.IO) { doInBackground() }
            EventBus.getDefault().post(TaskFinishedEvent(taskId, result, null))
        }
    }

    class TaskStartedEvent(val taskId: Int)
    class TaskFinishedEvent(val taskId: Int, val result: OperationResult, val extras: Bundle?)
}
