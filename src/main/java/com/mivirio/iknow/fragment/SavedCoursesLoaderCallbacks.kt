/*
 * Loads the saved courses list for SavedCoursesFragment and updates its views when the load ends.
 * A status code of 100 leads to showing either the empty placeholder or the sorted list. Any other
 * status stops the refresh spinner and shows a no-internet toast. On the fragment's first load, it
 * calls refreshData instead of stopping the spinner.
 */
package com.mivirio.iknow.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.mivirio.iknow.R
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.loader.HomeDataLoader
import com.mivirio.iknow.loader.LoaderResult
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.utils.CourseSorter
import app.module.ActivityChecks

internal class SavedCoursesLoaderCallbacks(
    private val fragment: SavedCoursesFragment,
    private val context: Context
) : LoaderManager.LoaderCallbacks<Any> {

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Any> {
        // A missing bundle or key means no forced refresh.
        val forceRefresh = args?.getBoolean("arg:RefreshData") ?: false
        return HomeDataLoader(
            context = context,
            type = 1,
            hasOptional = forceRefresh
        )
    }

    override fun onLoadFinished(loader: Loader<Any>, data: Any) {
        val result = data as LoaderResult
        // Only status 100 is treated as a usable result.
        if (result.statusCode == 100) {
            @Suppress("UNCHECKED_CAST")
            val resultData = result.data as List<Course>
            val adapter = fragment.adapter

            if (resultData.isEmpty()) {
                fragment.recyclerView.visibility = View.GONE
                fragment.noCoursesContainer?.visibility = View.VISIBLE
                // The empty list is still set, so courses shown earlier are cleared.
                adapter.courses = resultData
            } else {
                fragment.recyclerView.visibility = View.VISIBLE
                fragment.noCoursesContainer?.visibility = View.GONE

                // Courses are sorted by the fragment's current sortMode.
                val sortedData = CourseSorter.sortCourses(resultData, fragment.sortMode)
                adapter.courses = sortedData
            }
            adapter.notifyDataSetChanged()

            // On first load with a live activity, control passes to refreshData and the spinner is
            // left running. Otherwise the spinner stops here.
            if (SavedCoursesFragment.firstLoad && ActivityChecks.isActivityAlive(fragment.activity)) {
                fragment.refreshData()
            } else {
                fragment.refreshLayout.isRefreshing = false
            }

            // Refresh the options menu
            val activity = fragment.activity
            // The menu is rebuilt after the list changes. A null activity skips this.
            activity?.invalidateOptionsMenu()
        } else {
            fragment.refreshLayout.isRefreshing = false
            // Any status other than 100 shows the same no-internet message.
            Toaster.showShortResource(R.string.error_title_no_internet)
        }
    }

    override fun onLoaderReset(loader: Loader<Any>) {
        // NO OP
    }
}
