/*
 * Copies the int extra "arg:ItemId" into the arguments of a new ItemDetailsFragment, defaulting to
 * 0 when absent, and shows that fragment. The home button finishes the activity.
 */
package com.mivirio.iknow.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.mivirio.iknow.fragment.ItemDetailsFragment

class ItemDetailsActivity : SingleFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val itemId = intent.getIntExtra("arg:ItemId", 0)
        val arguments = Bundle()
        arguments.putInt("arg:ItemId", itemId)

        val fragment: Fragment = ItemDetailsFragment()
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
