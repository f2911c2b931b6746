/*
 * Hosts an ItemsViewerFragment and passes on the boolean extra "arg:OnlyRemoved", which defaults
 * to false. When it is true, the screen switches to the removed-items title. The home button
 * finishes the activity.
 */
package com.mivirio.iknow.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.mivirio.iknow.R
import com.mivirio.iknow.fragment.ItemsViewerFragment

class ItemsViewerActivity : SingleFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val onlyRemoved = intent.getBooleanExtra("arg:OnlyRemoved", false)
        // When the flag is false, the title set elsewhere stays; only true replaces it.
        if (onlyRemoved) setTitle(R.string.items_viewer_removed_screen_title)

        val arguments = Bundle()
        arguments.putBoolean("arg:OnlyRemoved", onlyRemoved)

        val fragment: Fragment = ItemsViewerFragment()
        fragment.arguments = arguments
        showFragment(fragment)
    }

    override
    fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
