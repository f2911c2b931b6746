/*
 * Sends queued requests to the server on the IO dispatcher. When they finish, it resets session
 * and fragment flags.
 */
package com.mivirio.iknow.tasks

import de.greenrobot.event.EventBus
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.fragment.HomeFragment
import com.mivirio.iknow.fragment.SavedCoursesFragment
import com.mivirio.iknow.manager.SessionManager
import api.json.ApiRequests
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Task to send pending requests
 */
class SendPendingRequestsTask : IKnowCoroutineTask(null) {
    override fun getTaskCode() = 5

	override suspend fun doInBackground(): OperationResult = withContext(Dispatchers.IO) {
		ApiRequests.sendPendingRequests()
	}

    override fun onFinished(result: OperationResult) {

        // Posted sticky so a subscriber that registers later still receives the last finished
        // event; base onFinished is not called.
        EventBus.getDefault().postSticky(createFinishedEvent(result))
        // Clears the ignored course ids and sets both fragment flags back to their first-load
        // state.
        SessionManager.ignoredCourseIds.clear()
        HomeFragment.initialLoad = true
        SavedCoursesFragment.firstLoad = true
    }
}
