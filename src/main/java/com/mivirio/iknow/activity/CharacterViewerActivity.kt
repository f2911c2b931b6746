/*
 * Hosts a CharacterViewerFragment in the toolbar layout of SingleFragmentActivity and hands it the
 * launch intent's extras unchanged.
 */
package com.mivirio.iknow.activity

import android.os.Bundle
import android.view.MenuItem
import com.mivirio.iknow.fragment.CharacterViewerFragment

/**
 * Shows the characters of the "arg:Characters" extra in the character viewer.
 */
class CharacterViewerActivity : SingleFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the earlier fragment itself, and replacing
        // it would discard its restored state.
        if (savedInstanceState == null) {
            val fragment = CharacterViewerFragment()
            fragment.arguments = intent.extras
            showFragment(fragment)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up button closes this screen instead of navigating to a parent activity.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
