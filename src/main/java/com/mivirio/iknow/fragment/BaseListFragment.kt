/*
 * Base for list screens that inflates a swipe-to-refresh wrapper around a RecyclerView, attaches
 * the adapter and loader callbacks that subclasses supply, and starts the loader once the view
 * exists. The adapter and callbacks are created lazily on first use, so subclass factories run
 * after construction rather than during it. The refreshing state of the swipe layout is saved and
 * restored across recreation and cleared on stop. The list is also padded so its last rows stay
 * above the system bars.
 */
package com.mivirio.iknow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.mivirio.iknow.R

@StabilityInferred(parameters = 0)
abstract class BaseListFragment<T> : Fragment() {
    /**
     * Stays null until onCreateView runs, which is why the later lifecycle methods check it before
     * use.
     */
    @JvmField
    var refreshLayout: SwipeRefreshLayout? = null
    /**
     * Lazy, so the subclass's createAdapter is not called from this base constructor, before the
     * subclass's own fields are set.
     */
    val adapter: CourseDirectoryAdapter by lazy {
        createAdapter()
    }
    val loaderCallbacks: CourseLoaderCallbacksBase by lazy {
        createLoaderCallbacks()
    }

    abstract fun createLoader(): Loader<*>
    abstract fun createAdapter(): CourseDirectoryAdapter
    abstract val loaderId: Int

    open fun createLoaderCallbacks(): CourseLoaderCallbacksBase {
        return CourseLoaderCallbacksBase(this)
    }

    /**
     * Being final, this cannot be overridden; setHasOptionsMenu(true) lets the fragment add menu
     * items such as the one from addHomeMenuItem.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setHasOptionsMenu(true)
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root: View = inflater.inflate(R.layout.fragment_course_directory_content, container, false)
        val layout = root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!
        layout.setOnRefreshListener(StudyProgressFragment(this, 1))
        layout.setColorSchemeResources(R.color.app_orange)
        this.refreshLayout = layout
        val recyclerView = root.findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(root.context)
        recyclerView.adapter = adapter
        // A saved true under "key:IsRefreshing" brings the spinner back, for example after a
        // rotation during a refresh; on first creation savedInstanceState is null and the spinner
        // stays off.
        if (savedInstanceState != null) {
            val refreshing = savedInstanceState.getBoolean("key:IsRefreshing", false)
            if (refreshLayout != null) {
                refreshLayout!!.isRefreshing =
                        refreshing
            }
        }

        // The listener sets the list's bottom padding to the system bars' bottom inset and
        // consumes the insets, so the last item can scroll clear of the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(recyclerView, TaskDispatcher(28))
        return root
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        // Stores false when the view was never created, which matches the default used when the
        // value is read back.
        val refreshing = refreshLayout != null && refreshLayout!!.isRefreshing
        outState.putBoolean("key:IsRefreshing", refreshing)
        super.onSaveInstanceState(outState)
    }

    /**
     * Turning the spinner off here means a refresh in progress is not shown as running when the
     * screen returns, unless saved state restores it.
     */
    override fun onStop() {
        super.onStop()
        if (refreshLayout != null) {
            refreshLayout!!.isRefreshing = false
        }
        if (refreshLayout != null) {
            refreshLayout!!.clearAnimation()
        }
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initLoader reuses an existing loader with this id across recreation and hands its last
        // result to the callbacks instead of starting over.
        LoaderManager.getInstance(this)
                .initLoader(loaderId, null, loaderCallbacks)
    }

    /**
     * Adds a Home action that is always shown in the app bar; taps go to
     * HomeMenuItemClickListener.
     */
    fun addHomeMenuItem(menu: Menu) {
        val homeItem =
                menu.add(Menu.NONE, R.id.nav_home, Menu.NONE, R.string.home_screen_title)
        homeItem.icon = ResourcesCompat.getDrawable(this.resources, R.drawable.ic_home_white_24dp, null)
        homeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        homeItem.setOnMenuItemClickListener(HomeMenuItemClickListener(this))
    }
}
