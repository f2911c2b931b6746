package com.mivirio.iknow.tasks

import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.CourseMemory
import com.j256.ormlite.android.apptools.OpenHelperManager
import logging.Logger2
import api.json.ApiRequests
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.sql.SQLException

/**
 * Unfocuses the course on the server, then mirrors the change in the local CourseMemory rows.
 * Runs on IO and posts started and finished events with task code 6.
 */
class RemoveFromFocusTask(val courseId: Int) : IKnowCoroutineTask(null) {
    private val taskCode = 6

    override fun getTaskCode() = taskCode

	public override suspend fun doInBackground(): OperationResult = withContext(Dispatchers.IO) {
		val result = ApiRequests.updateCourseFocus(courseId,  false)

		// Local state is only touched when the server call reports it needs a refresh.
		if (result.needsRefresh()) {
			var modified = false

			val helper = DatabaseHelper.getHelper()

			try {
				val courseMemoryDao = helper.getDao(CourseMemory::class.java)

				val updateBuilder = courseMemoryDao.updateBuilder()
				updateBuilder.where().eq("courseId", courseId)
				updateBuilder.updateColumnValue("focused", false)
				val rowsUpdated = updateBuilder.update()

				// Only exactly one updated row counts as a successful local patch; zero or several
				// matching rows fall through to the full course-list reload below.
				if (rowsUpdated == 1) {
					modified = true
				}
			}
			catch (e: SQLException) {
				Logger2.error(DatabaseQueries::class.java, "Can not update object", e)
			}
			finally {
				// Releases the helper obtained above even when the update throws.
				OpenHelperManager.releaseHelper()
			}

			// First check to see if we could perform the patch on the list.
			// If not, get a new copy of the library list, the copy we have
			// is out-of-sync with the server.
			if (!modified) {
				val coursesResult = ApiRequests.getCourses(false)

				if (coursesResult.needsRefresh()) {
					SessionManager.courses = coursesResult.entities as List<Course>
					result.payload = SessionManager.findCourse(courseId, true)
				}
			}
		}
		result
	}
}
