package com.mivirio.iknow.fragment

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.loader.app.LoaderManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mivirio.iknow.R

/**
 * Shared listener for swipe refresh, window insets and character binding; [kind] selects the refresh action
 */
class StudyProgressFragment(
    private val target: Any,
    private val kind: Int
) : SwipeRefreshLayout.OnRefreshListener,
    TabLayoutMediator.TabConfigurationStrategy,
    OnApplyWindowInsetsListener
{
    // Kind 3 carries the popup event that CenteringSmoothScroller shows once scrolling ends.
    val pendingEvent: Any
        get() = target

    //region SwipeRefreshLayout.OnRefreshListener

    override fun onRefresh() {
        // kind picks the target type: 0 is AchievementsFragment, 1 is BaseListFragment, anything
        // else is SavedCoursesFragment. A target of another type throws ClassCastException.
        when (kind) {
            0 -> {
                // Reload achievements
                val fragment = target as AchievementsFragment
                // restartLoader drops the previous result and loads again. Loader id 0 must match
                // the id that AchievementsFragment passes to initLoader.
                LoaderManager.
                getInstance(fragment).
                restartLoader(0, null, fragment.loaderCallback)
            }
            1 -> {
                // Reload list
                val fragment = target as BaseListFragment<*>
                LoaderManager.
                getInstance(fragment).
                restartLoader(fragment.loaderId, null, fragment.loaderCallbacks)
            }
            else -> {
                (target as SavedCoursesFragment).refreshData()
            }
        }
    }

    //endregion


    //region OnApplyWindowInsetsListener

    override fun onApplyWindowInsets(insetsView: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val fragment = target as ManageEmailsFragment
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

        // Keep the view above the system bars
        val params = insetsView.layoutParams as ViewGroup.MarginLayoutParams
        // The margin is rebuilt from the base spacing on every pass, so repeated inset dispatches
        // don't add up. For example, 16px spacing plus a 48px bar gives 64px.
        params.bottomMargin = fragment.resources.getDimensionPixelSize(R.dimen.normal_spacing) + insets.bottom
        insetsView.layoutParams = params
        // CONSUMED stops these insets from reaching child views.
        return WindowInsetsCompat.CONSUMED
    }

    //endregion


    //region TabLayoutMediator.TabConfigurationStrategy

    override fun onConfigureTab(item: TabLayout.Tab, position: Int) {
        // position indexes characters directly, so an out-of-range position throws.
        item.setText((target as CharacterViewerFragment).characters[position].toString())
    }

    //endregion
}
