/*
 * Unenrolls the course on the server with a POST and, only when the result reports a refresh,
 * drops it from the session and deletes its rows from the local database. The course is read
 * before the request so it can still be returned as the payload after its rows are gone. Deletion
 * runs table by table under one helper that is released in the finally block. An SQLException
 * skips the remaining deletes and also keeps the cached files. onFinished shows a server-error
 * toast for any result that does not report a refresh.
 */
package com.mivirio.iknow.tasks

import android.os.Bundle
import androidx.documentfile.provider.a_2
import com.mivirio.iknow.R
import com.mivirio.iknow.api.ApiRequest
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.helper.AssetCacheHelper
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.manager.HttpClient
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.model.CourseMemory
import com.mivirio.iknow.model.DictionaryEntry
import com.mivirio.iknow.model.GoalMemory
import com.mivirio.iknow.model.Memory
import com.mivirio.iknow.model.QuizSequence
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import api.json.ApiRequests
import logging.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.sql.SQLException

/**
 * Task that removes an entry from the user's library: unenrolls the goal on the server and, only
 * once that reports a refresh, deletes the course and every row keyed by its id from the local
 * database.
 *
 * @param libraryId ID to remove
 * @param args arguments passed to the base task
 */
class RemoveFromLibraryTask(
    private val libraryId: Int,
    args: Bundle?
) : IKnowCoroutineTask(args) {

    override fun getTaskCode() = 9

    override fun onFinished(result: OperationResult) {
        // Any result without a refresh, including a failed request, gets the toast before the base
        // class finishes.
        if(!result.needsRefresh) {
            Toaster.showShortResource(R.string.error_title_server_error)

        }
        super.onFinished(result)
    }

	public override suspend fun doInBackground(): OperationResult = withContext(Dispatchers.IO) {
		// Loaded before anything is deleted, so the same object can be returned as the payload at
		// the end; it may be null.
		val course = DatabaseQueries.getCourse(libraryId, true)

		val url = ApiRequests.buildUrl(ApiRequest.Service.UNENROLL, "goals", libraryId.toString())
		a_2.D("UpdateLibraryCourse URL: ", url, "message")
		// Either the response or the value of the catch branch becomes the result, so the refresh
		// check below also sees failed requests.
		val result = try {
			HttpClient.post(url)
		}
		catch (e: Exception) {
			a_2.n(ApiRequests::class.java, "Unable to update library course", e, 13)
		}

		if (result.needsRefresh()) {
			// The session copy is dropped first, whether or not the database deletes below
			// succeed.
			SessionManager.removeCourse(libraryId)


			var deleteSucessful = true
			val courseId: Int = libraryId
			val helper = DatabaseHelper.getHelper()

			try {
				val courseDao: Dao<Course, Int> = helper.getDao(Course::class.java)
				val courseMemoryDao =
					helper.getDao(CourseMemory::class.java)
				val goalMemoryDao: Dao<GoalMemory, Int> =
					helper.getDao(GoalMemory::class.java)
				// The query filter means every returned row carries this courseId, so each pass of
				// the loop targets the same Course row; deleting an id that is already gone
				// affects no rows.
				val courseMemoryList: List<CourseMemory>? = courseMemoryDao.queryForEq("courseId", courseId)

				// delete CourseMemory and Course and GoalMemory
				if (!courseMemoryList.isNullOrEmpty()) {
					for (courseMemory in courseMemoryList) {
						courseDao.deleteById(courseMemory.courseId)
						val itemsMemory = courseMemory.itemsGoalMemory
						// Each linked goal memory is removed by its id, and a null link is
						// skipped; both go before the CourseMemory row that refers to them.
						itemsMemory?.let { goalMemoryDao.deleteById(it.id) }
						val sentencesMemory = courseMemory.sentencesGoalMemory
						sentencesMemory?.let { goalMemoryDao.deleteById(it.id) }
						courseMemoryDao.delete(courseMemory)
					}
				}

				// delete Memory
				val memoryDao = helper.getDao(Memory::class.java)
				val memoryDeleteBuilder = memoryDao.deleteBuilder()
				val memoryWhere = memoryDeleteBuilder.where()
				memoryWhere.eq(
					"courseId",
					courseId
				)

				// The prepared delete removes every Memory row with this courseId in one call; the
				// same pattern repeats for the tables below.
				memoryDao.delete(memoryDeleteBuilder.prepare())

				// delete CourseItem
				val courseItemDao = helper.getDao(CourseItem::class.java)
				val courseItemDeleteBuilder = courseItemDao.deleteBuilder()
				val courseItemWhere =
					courseItemDeleteBuilder.where()
				courseItemWhere.eq("courseId", courseId)
				courseItemDao.delete(courseItemDeleteBuilder.prepare())

				// delete quiz-tables
				// quiz sequence
				val quizSequenceDao = helper.getDao(QuizSequence::class.java)
				val quizSequenceDeleteBuilder = quizSequenceDao.deleteBuilder()
				val quizSequenceWhere =
					quizSequenceDeleteBuilder.where()
				quizSequenceWhere.eq("courseId", courseId)
				quizSequenceDao.delete(quizSequenceDeleteBuilder.prepare())
				// dictionary entries
				val dictionaryEntryDao = helper.getDao(DictionaryEntry::class.java)
				val dictionaryEntryDeleteBuilder = dictionaryEntryDao.deleteBuilder()
				val dictionaryWhere =
					dictionaryEntryDeleteBuilder.where()
				dictionaryWhere.eq("courseId", courseId)
				dictionaryEntryDao.delete(dictionaryEntryDeleteBuilder.prepare())
			}
			catch (e: SQLException) {
				Logger2.error(
					DatabaseQueries::class.java,
					"Can not delete object", e
				)
				// Marks the failure so the cached folder is kept; deletes after the failing one do
				// not run.
				deleteSucessful = false
			}
			finally {
				OpenHelperManager.releaseHelper()
			}

			// Clear downloaded files only if we successfully removed the course from the database
			if (deleteSucessful) {
				// The cached folder is named by the id as a string, so id 42 clears folder "42".
				AssetCacheHelper.clearCachedFolder(libraryId.toString())
			}

			if (course != null) {
				// The returned course no longer carries its memory, matching the rows just
				// deleted.
				course.courseMemory = null
			}
			result.payload = course
		}
		result
	}
}
