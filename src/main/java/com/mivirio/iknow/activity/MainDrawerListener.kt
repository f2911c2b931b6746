package com.mivirio.iknow.activity

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.mivirio.iknow.R

/**
 * Slides the drawer's owl in when the drawer opens and out when it closes.
 */
class MainDrawerListener(private val activity: MainActivity) : DrawerLayout.SimpleDrawerListener() {
    override fun onDrawerOpened(drawerView: View) {
        activity.updateOwlIcon(R.id.nav_home)
    }

    override fun onDrawerClosed(drawerView: View) {
        activity.updateOwlIcon(R.id.nav_home)
    }
}
