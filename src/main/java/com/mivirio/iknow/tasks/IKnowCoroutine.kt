package com.mivirio.iknow.tasks

import android.os.Bundle
import com.mivirio.iknow.common.OperationResult

/**
 * Subclasses do their work in doInBackground and report it as an OperationResult.
 */
abstract class IKnowCoroutine {

    abstract suspend fun doInBackground(): OperationResult

    class TaskStartedEvent(val taskId: Int)
    class TaskFinishedEvent(val taskId: Int, val result: OperationResult, val extras: Bundle?)
}
