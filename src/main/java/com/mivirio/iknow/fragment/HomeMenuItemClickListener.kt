/*
 * Handles a menu click by navigating the fragment's NavController to the home destination and
 * reporting the click as consumed.
 */
package com.mivirio.iknow.fragment

import android.view.MenuItem
import androidx.navigation.Navigation
import com.mivirio.iknow.R

class HomeMenuItemClickListener(
    private val fragment: BaseListFragment<*>
) : MenuItem.OnMenuItemClickListener
{
    //region MenuItem.OnMenuItemClickListener

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // requireView throws IllegalStateException if the fragment has no view when the click
        // arrives.
        val view = fragment.requireView()
        val navController = Navigation.findNavController(view)
        navController.navigate(R.id.nav_home)
        return true
    }

    //endregion
}
