package com.mivirio.iknow.tasks

import de.greenrobot.event.EventBus
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.fragment.HomeFragment
import com.mivirio.iknow.fragment.SavedCoursesFragment
import com.mivirio.iknow.manager.SessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Task to send pending requests
 */
class SendPendingRequestsTask : IKnowCoroutineTask(null) {
    override val taskCode = 5

    override suspend fun doInBackground() = withContext(Dispatchers.IO) {
        com.mivirio.iknow.tasks.sendPendingRequests()
    }

    override fun onFinished(result: OperationResult) {

        // Posts the finished event itself without calling super.onFinished. It then clears ignored
        // courses and sets both first-load flags, so those screens load afresh.
        EventBus.getDefault().postSticky(createFinishedEvent(result))
        SessionManager.ignoredCourseIds.clear()
        HomeFragment.initialLoad = true
        SavedCoursesFragment.firstLoad = true
    }
}
