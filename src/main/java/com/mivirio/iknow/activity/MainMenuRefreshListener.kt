package com.mivirio.iknow.activity

import android.view.MenuItem
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.navigation.NavigationView
import com.mivirio.iknow.R

/**
 * MainActivity's drawer items (first: the drawer layout or null, second: the activity) and the
 * pull to refresh of the payment screens (first: the activity, second: its refresh layout).
 */
class MainMenuRefreshListener(private val first: Any?, private val second: Any) :
    NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val activity = second as MainActivity
        val drawerLayout = first as DrawerLayout?
        val navHostFragment =
            activity.supportFragmentManager.findFragmentById(R.id.content) as NavHostFragment
        val handled = NavigationUI.onNavDestinationSelected(item, navHostFragment.navController)
        // With a drawer, its listener moves the owl when the drawer closes.
        if (drawerLayout != null) {
            drawerLayout.closeDrawers()
        } else {
            activity.updateOwlIcon(item.itemId)
        }
        return handled
    }

    override fun onRefresh() {
        (first as PaymentBaseActivity).runTasks()
    }
}
