/*
 * Runs the home screen: a RecyclerView filled by HomeAdapter, whose data comes from a batch of six
 * loader callbacks. Both onStart and forceRefreshData first send pending API requests on an IO
 * coroutine. Back on the main thread they either restart the loaders or reattach them.
 * onBatchLoadFinished then clears the adapter's loading state, rebuilds the rows and stops the
 * swipe spinner. The static initialLoad and homeState flags are shared by every instance. The
 * onEventMainThread methods are greenrobot EventBus handlers, called on the main thread, that
 * re-sort, refresh, scroll or open screens.
 */
package com.mivirio.iknow.fragment

import de.greenrobot.event.EventBus

import analytics.AnalyticsTracker
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import api.json.ApiRequests
import base.BaseFragment
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.MainActivity
import com.mivirio.iknow.activity.PurchasePlansActivity
import com.mivirio.iknow.activity.RegistrationActivity
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.activity.StudyConfiguration
import com.mivirio.iknow.eventbus.events.CourseActionEvent
import com.mivirio.iknow.eventbus.events.WeeklyStudyTargetChangedEvent
import com.mivirio.iknow.fragment.dialog.DialogHelper
import com.mivirio.iknow.fragment.dialog.PeriodStudyStartDayDialog
import com.mivirio.iknow.fragment.dialog.ReleaseNotesDialogFragment
import com.mivirio.iknow.fragment.dialog.SortContentDialog
import com.mivirio.iknow.fragment.dialog.SortDialogLauncher
import com.mivirio.iknow.fragment.dialog.SortReviewingContentDialog
import com.mivirio.iknow.helper.DialogShortcuts
import com.mivirio.iknow.loader.BatchLoaderCallbacks
import com.mivirio.iknow.loader.LoaderBatch
import com.mivirio.iknow.manager.ManagerRegistry
import com.mivirio.iknow.model.ReleaseNotes
import com.mivirio.iknow.model.ext.CourseAction
import com.mivirio.iknow.preference.AppPreference
import com.mivirio.iknow.tasks.IKnowCoroutine
import com.mivirio.iknow.tasks.TaskStarter
import com.mivirio.iknow.utils.CourseSorter
import com.mivirio.iknow.view.adapters.HomeAdapter
import com.mivirio.iknow.view.popup.StudyProgressPopup
import com.mivirio.iknow.view.CenteringSmoothScroller
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.prefs.AppPreferences
import app.module.ActivityChecks
import util.StudyUtils
import java.util.concurrent.TimeUnit

class HomeFragment : BaseFragment(), MenuProvider {
    companion object {
        /**
         * Starts true and is set to false for good by forceRefreshData. Because it lives in the
         * companion, every later onStart, even in a new instance, reattaches the existing loaders
         * instead of restarting them.
         */
        @JvmField
        var initialLoad: Boolean = true

        /**
         * When enabled, onBatchLoadFinished posts one StudyAllEvent with its configuration and
         * then swaps in a disabled copy.
         */
        @JvmField
        var homeState: StartStudyOnLoad = StartStudyOnLoad(false, StudyConfiguration())
    }


    /**
     * Both views are null until onCreateView runs, so every later access goes through ?.
     */
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var recyclerView: RecyclerView? = null
    /**
     * Created with the fragment, not the view, so its items survive view recreation and it is
     * reattached to the new RecyclerView in onCreateView.
     */
    val adapter = HomeAdapter()

    /**
     * Keys are loader ids handed to LoaderManager through keyAt, and values are their callbacks.
     * Keys and constructor arguments do not match: id 5 gets 3, 1 gets 0, 3 gets 4, 4 gets 1. Only
     * id 0 uses HomeCoursesLoaderCallbacks.
     */
    val loaderSet: LoaderBatch = LoaderBatch(
        StudyUtils.sparseArrayOf(
            5 to HomeLoaderCallbacks(this, 3),
            0 to HomeCoursesLoaderCallbacks(this),
            1 to HomeLoaderCallbacks(this, 0),
            2 to HomeLoaderCallbacks(this, 2),
            3 to HomeLoaderCallbacks(this, 4),
            4 to HomeLoaderCallbacks(this, 1)
        )
    )

    init {
        loaderSet.fragment = HomeRefreshListener(this)
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_home, menu)
    }

    /**
     * Only the refresh item is consumed. Returning false leaves any other item to other menu
     * providers.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return if (menuItem.itemId == R.id.menu_refresh) {
            forceRefreshData()
            true
        } else {
            false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!.also {
            it.setOnRefreshListener(HomeRefreshListener(this))
            it.setColorSchemeResources(R.color.app_orange)
            // Restores the spinner state written by onSaveInstanceState under the same key. With
            // no saved bundle it defaults to false.
            it.isRefreshing = savedInstanceState?.getBoolean("key:IsRefreshing", false)?:false
        }
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)!!.also {
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(view.context)
            it.adapter = adapter
        }
        // Tied to the view lifecycle at RESUMED, so the menu is added while resumed and removed
        // when the view is destroyed.
        requireActivity().addMenuProvider(this, viewLifecycleOwner, Lifecycle.State.RESUMED)
        recyclerView?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it, TaskDispatcher(0))
        }
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("key:IsRefreshing", swipeRefreshLayout?.isRefreshing ?:false)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // The spinner, guidedStudyLoading and a full redraw show the loading state until
        // onBatchLoadFinished resets both.
        swipeRefreshLayout?.isRefreshing = true
        adapter.guidedStudyLoading = true
        adapter.notifyDataSetChanged()

        // This scope is not bound to the fragment's lifecycle. That is why the main-thread block
        // checks that the activity is alive and the fragment added before touching LoaderManager.
        CoroutineScope(Dispatchers.IO).launch {
            ApiRequests.sendPendingRequests()

            withContext(Dispatchers.Main) {
                if (!ActivityChecks.isActivityAlive(this@HomeFragment.activity)) {
                    return@withContext
                }

                if (!isAdded) {
                    return@withContext
                }

                val loaderManager = LoaderManager.getInstance(this@HomeFragment)
                // On the first load all six loaders are restarted with null args. Afterwards
                // initLoader reuses loaders that already exist. pendingCount is set to the batch
                // size, six here, before they are attached.
                if (initialLoad) {
                    loaderSet.restartLoaders(loaderManager, null)
                } else {
                    // Reuse the existing loaders instead of restarting them
                    val callbacks = loaderSet.loaders
                    loaderSet.pendingCount = callbacks.size()
                    for (i in 0 until callbacks.size()) {
                        loaderManager.initLoader(callbacks.keyAt(i), null, callbacks.valueAt(i) as BatchLoaderCallbacks)
                    }
                }
            }
        }

        val activity = requireActivity()
        // ManagerRegistry.enabled gates a single display of the release notes dialog, listing only
        // notes marked recent. Clearing the flag afterwards keeps later onStart calls from showing
        // it again.
        if(ManagerRegistry.enabled)
        {
                val releaseNotes = ReleaseNotes.readFromFile().filter { it.recent }
                val b = Bundle().apply {
                    putParcelableArrayList("arg:ReleaseNotesList", StudyUtils.toArrayList(releaseNotes))
                }
                val f = ReleaseNotesDialogFragment().apply {
                    arguments = b
                }
                DialogHelper.showDialog(activity,f,"dialog:ReleaseNotes")
                ManagerRegistry.enabled = false
        }
    }

    override fun onStop() {
        super.onStop()
        // Stopping only hides the spinner. The IO coroutine launched in onStart may still finish
        // and reach the loaders.
        swipeRefreshLayout?.isRefreshing = false
    }

    fun onEventMainThread(event: PeriodStudyStartDayDialog.StartDayChangedEvent) {
        AppPreference.periodStartDay.setValue(event.day)
        // Refresh the row with view type 17 together with the row after it
        val index = adapter.items.indexOfFirst { it.index == 17 }
        adapter.notifyItemRangeChanged(index, 2)
    }

    /**
     * Only START_STUDYING is reported to analytics, with the event position and "Home" as the
     * source; every other action is ignored here.
     */
    fun onEventMainThread(event: CourseActionEvent) {
        when (event.action) {
            CourseAction.START_STUDYING -> AnalyticsTracker.startLearn(event.position, "Home")
            else -> {}
        }
    }

    /**
     * Task ids 4 and 46 redraw the whole list when they start. Other ids are ignored.
     */
    fun onEventMainThread(event: IKnowCoroutine.TaskStartedEvent) {
        when (event.taskId) {
            4,
            46 -> adapter.notifyDataSetChanged()
        }
    }

    /**
     * Ids 4 and 46 redraw the list. Id 6 restarts every loader with null args, so no
     * arg:RefreshData flag is passed, unlike forceRefreshData.
     */
    fun onEventMainThread(event: IKnowCoroutine.TaskFinishedEvent) {
        when (event.taskId) {
            4,
            46 -> adapter.notifyDataSetChanged()
            6 -> {
                val loaderManager = LoaderManager.getInstance(this)
                loaderSet.restartLoaders(loaderManager, null)
            }
        }
    }

    /**
     * The dialog tag decides which list is re-sorted. The chosen key is stored under that list's
     * preference name. The adapter's in-memory list is then sorted and its rows rebuilt, with no
     * reload. Unknown tags do nothing.
     */
    fun onEventMainThread(event: SortContentDialog.SortModeSelectedEvent) {
        val sortMode = event.sortMode
        val tag = event.tag

        when (tag) {
            "dialog:SortContentDialog" -> {
                AppPreferences.putString(
                    "home_studying_courses_sort",
                    sortMode.key,
                    AppPreferences.PREFERENCES_NAME
                )

                val sortedCourses = CourseSorter.sortCourses(adapter.coursesToStudy, sortMode)
                adapter.coursesToStudy = sortedCourses
                adapter.buildItems()
            }

            "dialog:SortReviewingContentDialog" -> {
                AppPreferences.putString(
                    "home_reviewing_courses_sort",
                    sortMode.key,
                    AppPreferences.PREFERENCES_NAME
                )

                val sortedCourses = CourseSorter.sortCourses(adapter.coursesToReview, sortMode)
                adapter.coursesToReview = sortedCourses
                adapter.buildItems()
            }
        }
    }

    /**
     * Header position 2 opens the studying sort dialog through SortDialogLauncher. Position 3
     * builds the reviewing dialog here. Its tag is the one the sort handler above matches, and it
     * offers only the RECOMMENDED and ALPHABETICAL keys.
     */
    fun onEventMainThread(event: HomeAdapter.HeaderClickEvent) {
        when (event.position) {
            2 -> {
                val sortMode = AppPreferences.getStudyingCoursesSort()
                val activity = requireActivity()
                SortDialogLauncher.showSortDialog(activity, sortMode)
            }
            3 -> {
                val sortMode = AppPreferences.getReviewingCoursesSort()
                val activity = requireActivity()
                val sortOptions = arrayListOf(
                    SortContentDialog.SortMode.RECOMMENDED,
                    SortContentDialog.SortMode.ALPHABETICAL
                ).mapTo(ArrayList<String>()) { it.key }
                val args = Bundle().apply {
                    putString("arg:SelectedSortMode", sortMode.key)
                    putInt("arg:TitleResourceId", R.string.course_sort_title)
                    putStringArrayList("arg:SortOptions", sortOptions)
                }
                val dialog = SortReviewingContentDialog().apply {
                    arguments = args
                }
                DialogHelper.showDialog(activity, dialog, "dialog:SortReviewingContentDialog")
            }
        }
    }

    /**
     * The target arrives in milliseconds and is stored in minutes, for example 5400000 ms becomes
     * 90. The update task is started and the adapter is changed locally without waiting for it.
     */
    fun onEventMainThread(event: WeeklyStudyTargetChangedEvent) {
        val newTarget = event.weeklyTarget
        TaskStarter.startUpdateWeeklyStudyTargetTask(newTarget)
        AppPreferences.putInt(TimeUnit.MILLISECONDS.toMinutes(newTarget).toInt(), "preference_weekly_study_target")
        adapter.weeklyStudyTargetMillis = newTarget
        adapter.buildItems()
    }

    fun onEventMainThread(event: StudyProgressPopup.DisplayStudyPopupEvent) {
        val scroller = CenteringSmoothScroller(activity)

        scroller.target = StudyProgressFragment(event, 3)
        scroller.targetPosition = event.position
        // Nothing scrolls if the view or its layout manager is not there yet.
        recyclerView?.layoutManager?.startSmoothScroll(scroller)
    }

    fun onEventMainThread(event: RegisterEvent) {
        // A detached fragment has no activity, so the event is dropped.
        val activity = activity ?: return
        val target = event.target

        when (target) {
            // Target 0 uses request code 103, which onActivityResult checks to refresh after
            // registering. Target 1 starts the purchase screen without expecting a result. Any
            // other value does nothing.
            0 -> {
                val intent = Intent(activity, RegistrationActivity::class.java)
                // Request code for the registration screen
                startActivityForResult(intent, 103)
            }
            1 -> {
                val intent = Intent(activity, PurchasePlansActivity::class.java)
                activity.startActivity(intent)
            }
        }
    }

    fun onEventMainThread(event: StudyActivity.StudyDataEvent) {
        // Only UPDATED is handled. The sticky event is removed first so EventBus does not deliver
        // it again on a later registration, which would trigger a second refresh.
        if (event.type == StudyActivity.StudyDataEvent.Type.UPDATED) {
            val bus = EventBus.getDefault()
            bus.removeStickyEvent(event)
            forceRefreshData()
        }
    }

    fun forceRefreshData() {
        // Clearing the shared flag makes later onStart calls reattach loaders instead of
        // restarting them.
        initialLoad = false

        swipeRefreshLayout?.isRefreshing = true
        CoroutineScope(Dispatchers.IO).launch {
            ApiRequests.sendPendingRequests()

            withContext(Dispatchers.Main) {
                if (!ActivityChecks.isActivityAlive(this@HomeFragment.activity)) {
                    return@withContext
                }

                if (!isAdded) {
                    return@withContext
                }

                val loaderManager = LoaderManager.getInstance(this@HomeFragment)
                val args = Bundle().apply {
                    putBoolean("arg:RefreshData", true)
                }
                // Unlike onStart and task 6, this restart passes arg:RefreshData set to true to
                // every loader in the batch.
                loaderSet.restartLoaders(loaderManager, args)
            }
        }
    }


    override fun onPrepareMenu(menu: Menu) {}

    // Called once every loader of the batch has finished: each callback hands its result to the
    // adapter, then the rows are rebuilt once.
    fun onBatchLoadFinished() {
        val callbacks = loaderSet.loaders
        for (i in 0 until callbacks.size()) {
            callbacks.valueAt(i).result?.let { callbacks.valueAt(i).isResultValid(it) }
        }
        // Both loading indicators are cleared only here, after all callbacks were visited, and
        // buildItems runs once for the whole batch.
        adapter.guidedStudyLoading = false
        adapter.buildItems()
        swipeRefreshLayout?.isRefreshing = false
        // A notification's Study action (homeState, from LaunchActivity) studies the focused
        // courses, as the home's Study button does, once they are loaded.
        if (homeState.enabled) {
            val configuration = homeState.studyConfiguration
            // Reset before posting so a later batch completion, such as a pull-to-refresh, does
            // not start studying again. The configuration is kept in the disabled copy.
            homeState = StartStudyOnLoad(false, configuration)
            EventBus.getDefault().post(MainActivity.StudyAllEvent(configuration))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 103 matches the registration launch in the RegisterEvent handler. Only RESULT_OK
        // refreshes data and shows the completion alert, and the alert only if the activity is
        // still alive. Every result still reaches super.
        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                forceRefreshData()

                if (ActivityChecks.isActivityAlive(activity)) {
                    val activity = requireActivity()
                    DialogShortcuts.showAlert(activity, R.string.dialog_title_registration_complete, R.string.dialog_message_registration_complete)
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    // target: 0 opens the registration screen, 1 opens the purchase plans screen
    class RegisterEvent(@JvmField val target: Int)
}
