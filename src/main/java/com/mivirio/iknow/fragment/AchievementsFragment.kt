/*
 * Shows the achievements screen. It inflates the layout and wires a SwipeRefreshLayout whose pull
 * starts a reload. Once the view exists, it starts loader 0 with AchievementsLoaderCallbacks.
 * Those callbacks read refreshLayout and view back from this fragment, so both lateinit fields
 * must be set in onCreateView before any result arrives. The spinner's refreshing state survives
 * recreation through the saved-instance Bundle.
 */
package com.mivirio.iknow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mivirio.iknow.R

class AchievementsFragment : Fragment() {
    /**
     * Created in onCreateView, then reused by onViewCreated and by the refresh listener's
     * restartLoader; reading it before onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var loaderCallback: AchievementsLoaderCallbacks
    lateinit var refreshLayout: SwipeRefreshLayout

    //region Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Setup view
        val view = inflater.inflate(R.layout.fragment_achievements, container, false)

        // Setup loader callbacks
        loaderCallback = AchievementsLoaderCallbacks(this, view.context)

        // Setup refresh layout
        refreshLayout = view.findViewById<View>(R.id.swipe_refresh_layout) as SwipeRefreshLayout
        // Kind 0 makes the shared listener restart loader 0 with loaderCallback on each pull.
        refreshLayout.setOnRefreshListener(StudyProgressFragment(this, 0))
        refreshLayout.setColorSchemeResources(R.color.app_orange)

        // Restore refreshing state
        if (savedInstanceState != null) {
            // Uses the same key that onSaveInstanceState writes, and falls back to false when the
            // key is absent.
            val isRefreshing = savedInstanceState.getBoolean("key:IsRefreshing", false)
            refreshLayout.isRefreshing = isRefreshing
        }
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("key:IsRefreshing", refreshLayout.isRefreshing)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Load data
        val loaderManager = LoaderManager.getInstance(this)
        // initLoader reuses an existing loader with id 0 across configuration changes instead of
        // creating a new one, and hands its last result to loaderCallback if one exists.
        loaderManager.initLoader(0, null, loaderCallback)
    }

    //endregion
}
