/*
 * Builds one SingleCharacterFragment page per character of the owning fragment's characters
 * string, passing each its character in the arguments bundle, and finds whichever page is
 * currently resumed.
 */
package com.mivirio.iknow.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class CharacterViewerAdapter(
    val fragment: CharacterViewerFragment,
    host: CharacterViewerFragment
) : FragmentStateAdapter(host) {
    /**
     * The pager keeps its pages as child fragments of the owner, so this scans those for the one
     * in RESUMED state; it gives null if none is resumed or the match is not a
     * SingleCharacterFragment.
     */
    fun findResumedFragment(): SingleCharacterFragment? {
        return fragment.childFragmentManager.fragments.find {
            it.lifecycle.currentState == Lifecycle.State.RESUMED
        } as? SingleCharacterFragment
    }

    override fun createFragment(position: Int): Fragment {
        val character = fragment.characters[position]
        val bundle = Bundle().apply {
            putChar("arg:Character", character)
        }
        return SingleCharacterFragment().apply { arguments = bundle }
    }

    override fun getItemCount(): Int {
        // Page count equals the string length, so an empty string gives an empty pager.
        return fragment.characters.length
    }
}
