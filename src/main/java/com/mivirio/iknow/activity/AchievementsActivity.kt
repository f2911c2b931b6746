/*
 * Shows the achievements screen by placing an AchievementsFragment in the single-fragment host,
 * and closes the activity when the toolbar's home button is tapped, passing all other menu items
 * to the base class.
 */
package com.mivirio.iknow.activity

import android.os.Bundle
import android.view.MenuItem
import com.mivirio.iknow.fragment.AchievementsFragment

class AchievementsActivity : SingleFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Show achievements fragment
        showFragment(AchievementsFragment())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Finish when the toolbar home button is pressed
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }
}
