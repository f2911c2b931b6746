package com.mivirio.iknow.tasks

import com.android.billingclient.api.r0_2
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.helper.AssetCacheHelper
import com.mivirio.iknow.helper.DatabaseQueries
import com.mivirio.iknow.manager.SessionManager
import download.CourseDownloader
import study.StudyUtils
import app.AppContext
import kotlin.collections.v_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SingleCourseDownloaderTask : IKnowCoroutineTask() {
	var courseId = 0
	var cancellable = false
	/**
	 * Assigned when the task runs; null until then.
	 */
	var downloader: BatchTaskRunner? = null

	public override suspend fun doInBackground(): OperationResult = withContext(Dispatchers.IO) {
		downloader = BatchTaskRunner(courseId)
		val result = downloader!!.execute()

		if (result.needsRefresh()) {
			// The course list is reloaded before either branch so both see the downloaded course.
			SessionManager.loadCoursesWithItems()

			// A cancellable task drops the cached files; otherwise the asset download is started
			// for this course.
			if (cancellable) {
				// Remove the course's cached files.
				AssetCacheHelper.clearCachedFolder(courseId.toString())
				val course = DatabaseQueries.getCourseAssets(courseId)
				val eventRegistrationList =
					v_2.z0(course)
				r0_2().c(StudyUtils.singletonMap(Pair(courseId, eventRegistrationList)))
			}
			else {
				CourseDownloader.startDownload(AppContext.getContext(), intArrayOf(
					courseId
				), false)
			}
		}
		result
	}
}
