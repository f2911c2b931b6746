/*
 * Shows the saved courses in a swipe-to-refresh list whose data comes from loader 13 through
 * SavedCoursesLoaderCallbacks. On start, the loader is restarted on the first load and reused
 * after that. A manual refresh, or the finish of task 7 or 9, restarts it, and only the manual
 * refresh passes a refresh flag. The sort mode is read from preferences, changed through a sort
 * dialog whose choice arrives as SortModeSelectedEvent, saved back, and applied to the list the
 * adapter already holds. The spinner state survives recreation through the saved instance bundle.
 */
package com.mivirio.iknow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import base.BaseFragment
import com.mivirio.iknow.R
import com.mivirio.iknow.common.Toaster
import com.mivirio.iknow.fragment.dialog.SortContentDialog
import com.mivirio.iknow.fragment.dialog.SortDialogLauncher
import com.mivirio.iknow.tasks.IKnowCoroutine
import com.mivirio.iknow.utils.CourseSorter
import com.mivirio.iknow.view.adapters.SavedCoursesAdapter
import app.prefs.AppPreferences

class SavedCoursesFragment : BaseFragment() {
    companion object {
        /**
         * This flag lives in the companion, so every instance shares it. It stays true until
         * refreshData runs and is never set back to true here.
         */
        var firstLoad = true
    }

    lateinit var recyclerView: RecyclerView
    lateinit var refreshLayout: SwipeRefreshLayout
    var noCoursesContainer: View? = null
    private lateinit var loaderCallback: SavedCoursesLoaderCallbacks
    /**
     * While this list is empty, onCreateOptionsMenu hides the sort item.
     */
    val adapter = SavedCoursesAdapter().apply { courses = emptyList() }
    /**
     * Falls back to RECOMMENDED both when nothing is stored and when the stored key matches no
     * sort mode, which makes findSortMode return null.
     */
    var sortMode = SortContentDialog.SortMode.findSortMode(
            AppPreferences.getString(
                    "saved_courses_sort",
                    SortContentDialog.SortMode.RECOMMENDED.key,
                    AppPreferences.PREFERENCES_NAME
            )!!
    ) ?: SortContentDialog.SortMode.RECOMMENDED
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_saved_courses, menu)
        // Sort is offered only if the adapter holds courses at the moment the menu is built.
        menu.findItem(R.id.menu_sort).isVisible = adapter.courses.isNotEmpty()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_saved_courses, container, false)

        // The callbacks are created per view with this view's context, and onStart and refreshData
        // both rely on this field being set first.
        loaderCallback = SavedCoursesLoaderCallbacks(this, view.context)

        // Swipe to refresh layout
        refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!.apply {
            setOnRefreshListener { refreshData() }
            setColorSchemeResources(R.color.app_orange)
            // Restores the spinner state written by onSaveInstanceState, and defaults to off on a
            // fresh start.
            isRefreshing = savedInstanceState?.getBoolean("key:IsRefreshing") ?: false
        }

        // RecyclerView
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)!!.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(view.context)
            adapter = this@SavedCoursesFragment.adapter
        }

        // No courses view
        noCoursesContainer = view.findViewById<View>(R.id.no_courses_container)!!.apply {
            visibility = View.GONE
        }

        ViewCompat.setOnApplyWindowInsetsListener(recyclerView) { v, insets ->
            // Keep the list clear of the system bars
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the bottom padding follows the system bars, while the other sides keep their
            // current padding, and the insets are returned unconsumed.
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bars.bottom)
            insets
        }
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("key:IsRefreshing", refreshLayout.isRefreshing)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // The spinner shows while the loader works, and onStop clears it.
        refreshLayout.isRefreshing = true
        if (firstLoad) {
            // restartLoader drops any earlier result and loads again, whereas initLoader reuses an
            // existing loader 13 and its last data if one exists.
            LoaderManager.getInstance(this).restartLoader(13, null, loaderCallback)
        } else {
            LoaderManager.getInstance(this).initLoader(13, null, loaderCallback)
        }
    }

    override fun onStop() {
        super.onStop()
        refreshLayout.isRefreshing = false
    }

    fun onEventMainThread(event: IKnowCoroutine.TaskStartedEvent) {
        when (event.taskId) {
            // Any other task starting turns the spinner off, so only tasks 7 and 9 turn it on
            // here.
            7, 9 -> refreshLayout.isRefreshing = true
            else -> refreshLayout.isRefreshing = false
        }
    }

    fun onEventMainThread(event: IKnowCoroutine.TaskFinishedEvent) {
        when (event.taskId) {
            7, 9 -> {
                if (!event.result.isOnline) {
                    Toaster.showLongResource(R.string.toast_updated_offline)
                }
                // Reloads with null arguments, unlike refreshData, which sets arg:RefreshData.
                LoaderManager.getInstance(this).restartLoader(13, null, loaderCallback)
            }
            else -> {
            }
        }
    }

    fun onEventMainThread(event: SortContentDialog.SortModeSelectedEvent) {
        this.sortMode = event.sortMode
        AppPreferences.putString("saved_courses_sort", sortMode.key, AppPreferences.PREFERENCES_NAME)
        // Sorts the list already held by the adapter without reloading, and notifyDataSetChanged
        // redraws every row because the whole order may change.
        adapter.courses = CourseSorter.sortCourses(adapter.courses, sortMode)
        adapter.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                R.id.menu_sort -> {
                    SortDialogLauncher.showSortDialog(requireActivity(), sortMode)
                    true
                }
                R.id.menu_refresh -> {
                    refreshData()
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }

    fun refreshData() {
        // Clears the shared flag, so from then on onStart in any instance uses initLoader.
        firstLoad = false
        refreshLayout.isRefreshing = true
        val args = Bundle()
        args.putBoolean("arg:RefreshData", true)
        // Uses the same loader id as onStart, so a load that is still running is replaced by one
        // that carries the refresh flag.
        LoaderManager.getInstance(this).restartLoader(13, args, loaderCallback)
    }
}
