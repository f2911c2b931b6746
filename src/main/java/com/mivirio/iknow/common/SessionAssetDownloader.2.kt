package com.mivirio.iknow.common

import com.android.billingclient.api.r0_2
import com.mivirio.iknow.model.StudyItem
import com.mivirio.iknow.quiz.QuizSession
import com.mivirio.iknow.tasks.IKnowCoroutineTask
import de.greenrobot.event.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implementation of [IKnowCoroutineTask] to run the study session asset
 * downloading process on a background task.
 */
class SessionAssetDownloader(
    @JvmField val studySessionManager: QuizSession,
    @JvmField val studyItems: List<StudyItem?>,
) : IKnowCoroutineTask<Nothing?, OperationResult>(null) {

    /**
     * 45 is this task's code.
     */
    override val taskCode: Int
        get() =
            45

    /**
     * Signalled from [cancel].
     */
    @JvmField
    val lock = r0_2()

    /**
     * Set to true in cancel(); nothing in this class resets it.
     */
    @JvmField
    var cancelled: Boolean = false

    /**
     * Posts the started event before the download begins.
     */
    override fun onStart() {
        EventBus.getDefault().post(createStartedEvent())
    }

    /**
     * Runs the asset download on the IO dispatcher.
     */
    override suspend fun doInBackground(): OperationResult =
        withContext(Dispatchers.IO) {
            // Runs the download off the main thread and passes in this task, with its session,
            // items and cancelled flag.
            downloadAssets(this@SessionAssetDownloader)
        }

    /**
     * Posts the finished event with the download result.
     */
    override fun onFinished(result: OperationResult) {
        EventBus.getDefault().post(createFinishedEvent(result))
    }

    /**
     * Marks the download as cancelled and signals the lock.
     */
    override fun cancel() {
        // The flag is set first, so it already reads true when the lock is signalled and when the
        // base cancel runs.
        cancelled = true
        val lock = this.lock
        if (!lock.a) {
            // The signal is sent while holding the lock's monitor, and only when lock.a is false.
            synchronized(lock) {
                lock.b()
            }
        }
        super.cancel()
    }
}
