package com.mivirio.iknow.tasks

import de.greenrobot.event.EventBus
import android.os.Bundle
import androidx.documentfile.provider.a_2
import com.mivirio.iknow.common.OperationResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Base for background tasks that post started and finished events tagged with getTaskCode().
 */
abstract class IKnowCoroutineTask(val arguments: Bundle?) {
    val scope = CoroutineScope(Dispatchers.IO)
    var job: Deferred<OperationResult>? = null

    abstract suspend fun doInBackground(): OperationResult
    abstract fun getTaskCode(): Int

    open fun onStart() {
        EventBus.getDefault()
            .post(createStartedEvent())
    }

    open fun onFinished(result: OperationResult) {
        EventBus.getDefault().post(createFinishedEvent(result))
    }

    open fun createStartedEvent(): IKnowCoroutine.TaskStartedEvent {
        return IKnowCoroutine.TaskStartedEvent(getTaskCode())
    }

    open fun createFinishedEvent(result: OperationResult): IKnowCoroutine.TaskFinishedEvent {
        return IKnowCoroutine.TaskFinishedEvent(getTaskCode(), result, arguments)
    }

    /**
     * Posts its own finished event with result 17, because a job cancelled while suspended never
     * reaches onFinished. The event is posted even when job is null.
     */
    open fun cancel() {
        job?.cancel()
        EventBus.getDefault().post(
            IKnowCoroutine.TaskFinishedEvent(getTaskCode(), OperationResult(17), arguments)
        )
    }

    /**
     * If doInBackground throws, the task finishes with result 13, so its finished event is still
     * posted; a cancellation is passed on.
     */
    suspend fun execute(): OperationResult {
        onStart()
        val result = try {
            doInBackground()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            a_2.n(javaClass, "Task ${getTaskCode()} failed", e)
        }
        onFinished(result)
        return result
    }

    // Runs the task in the background without waiting for its result.
    fun start() {
        job = scope.async {
            execute()
        }
    }

    // Runs the task lazily in the background and waits for its result.
    suspend fun startAndAwait(): OperationResult {
        // The lazy coroutine starts only when await is called, so job stays unset here.
        val deferred = scope.async(start = CoroutineStart.LAZY) {
            execute()
        }
        return deferred.await()
    }

}
