/*
 * Provides shared loader callbacks for course lists. Creating a loader turns the fragment's
 * spinner on and delegates construction to fragment.createLoader. Each result goes through
 * handleResult, which subclasses may override. On status 100 the adapter's items are replaced
 * wholesale, otherwise a no-internet toast appears, and the spinner is cleared after either
 * branch.
 */
package com.mivirio.iknow.fragment

import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.loader.LoaderResult

/**
 * Set "isRefreshing", replace data, show error on failure
 */
open class CourseLoaderCallbacksBase(
    private val fragment: BaseListFragment<*>
) : LoaderManager.LoaderCallbacks<LoaderResult>  {

    //region LoaderManager.LoaderCallbacks<LoaderResult>

    final override fun onCreateLoader(id: Int, args: Bundle?): Loader<LoaderResult> {
        // Set refreshing state
        fragment.refreshLayout?.isRefreshing = true

        // Create loader
        @Suppress("UNCHECKED_CAST")
        return fragment.createLoader() as Loader<LoaderResult>
    }

    /**
     * This only forwards to handleResult and stays open, so subclasses can override either this
     * method or handleResult.
     */
    override fun onLoadFinished(loader: Loader<LoaderResult>, result: LoaderResult) {
        handleResult(loader, result)
    }

    final override fun onLoaderReset(loader: Loader<LoaderResult>) {
        // Do nothing
    }

    //endregion

    //region Public functions

    open fun handleResult(loader: Loader<LoaderResult>, result: LoaderResult) {
        // Status 100 is the only success case; every other code shows the toast and leaves the
        // list as it was.
        val code = result.statusCode

        when (code) {
            100 -> {
                // Get result
                val courseArray = result.data
                // The selection is reset before the swap so that no old position points into the
                // new list.
                val savedCourseAdapter = fragment.adapter

                // Set new data
                savedCourseAdapter.selectedPosition = RecyclerView.NO_POSITION

                // Clearing and then adding replaces the list in place; an empty data array leaves
                // an empty list, and notifyDataSetChanged redraws every row.
                savedCourseAdapter.items.clear()
                savedCourseAdapter.items.addAll(courseArray)
                savedCourseAdapter.notifyDataSetChanged()
            }
            else -> {
                // Show error message
                Toaster.showShortResource(R.string.error_title_no_internet)
            }
        }

        // Unset refreshing state
        fragment.refreshLayout?.isRefreshing = false
    }

    //endregion
}
