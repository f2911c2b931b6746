/*
 * Connects a LoaderManager to the preview items screen. It creates a StudyItemDetailLoader over
 * the current quiz session, and when results arrive it either ends the study or fills the screen's
 * list. The same adapter is stored in screen.previewState and set on the recycler view, so both
 * refer to one object.
 */
package com.mivirio.iknow.view.screen

import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import adapter.PreviewItemAdapter
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.common.BaseCue
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.loader.LoaderResult
import com.mivirio.iknow.loader.StudyItemDetailLoader

class StudyLoaderCallbacks(private val activity: StudyActivity, private val screen: PreviewItemsScreenView)
    : LoaderManager.LoaderCallbacks<LoaderResult> {

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<LoaderResult> {
        val sessionManager = screen.studyActivity.quizSession
        @Suppress("UNCHECKED_CAST")
        return StudyItemDetailLoader(activity, sessionManager, 0) as Loader<LoaderResult>
    }

    override fun onLoadFinished(loader: Loader<LoaderResult>, result: LoaderResult) {
        val studyActivity = screen.studyActivity
        val data = result.data
        // A null or empty result shows a toast and finishes the study. In that case the adapter is
        // never set and loading is not closed here.
        if (data.isNullOrEmpty()) {
            Toaster.showLongResource(R.string.study_preview_list_empty)

            studyActivity.finishStudy()
        } else {
            val adapter = PreviewItemAdapter(studyActivity.quizSession, data.filterIsInstance<BaseCue>())
            screen.previewState = adapter
            screen.recyclerView.adapter = adapter
            // Loading is closed only after the adapter is in place, and then the activity
            // refreshes the screen.
            activity.closeLoading()
            activity.updateScreen()
        }
    }

    override fun onLoaderReset(loader: Loader<LoaderResult>) {
        // nothing
    }
}
