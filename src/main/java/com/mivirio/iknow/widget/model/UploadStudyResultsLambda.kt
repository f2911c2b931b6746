/*
 * Uploads the study results that carry a result to the API under the given study mode code. An
 * empty filtered list returns OperationResult(100) without sending anything. Otherwise the upload
 * result is returned after any stored request is marked pending.
 */
package com.mivirio.iknow.widget.model

import api.json.ApiRequests
import com.mivirio.iknow.common.OperationResult
import com.mivirio.iknow.fragment.HomeFragment
import com.mivirio.iknow.fragment.SavedCoursesFragment
import com.mivirio.iknow.helper.DatabaseHelper
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.ext.StudyItemResult

class UploadStudyResultsLambda(private val studyResults: List<StudyItemResult>, private val studyModeCode: String) {
    suspend fun run(): OperationResult {
        val results = studyResults.filterTo(ArrayList()) { it.hasResult() }
        "Results: $results"
        if(results.isEmpty()) return OperationResult(100)

        val r = ApiRequests.sendStudyItemUpload(studyModeCode, results)
        // When the upload does not need the network, its stored request is saved as pending.
        // SessionManager's ignored course ids are then cleared, and the HomeFragment and
        // SavedCoursesFragment load flags are set.
        if(!r.requiresNetwork) {
            // Keep the request stored as pending
            r.request?.run {
                pending = true
                // results is non-empty here, so first() cannot throw.
                courseId = results.first().courseId
                DatabaseHelper.updateRequest(this)

                SessionManager.ignoredCourseIds.clear()
                HomeFragment.initialLoad = true
                SavedCoursesFragment.firstLoad = true
            }
        }

        return r
    }
}
