/*
 * Feeds the release notes dialog's pager. The page count and page content come from the dialog's
 * list, and each entry's format() result is passed to a new ReleaseNotesPageFragment under
 * "arg:Notes".
 */
package com.mivirio.iknow.fragment.dialog

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class ReleaseNotesPagerAdapter(
    private val dialog: ReleaseNotesDialogFragment,
    activity: FragmentActivity
) : FragmentStateAdapter(activity) {

    override fun createFragment(position: Int) = dialog.releaseNotesList[position].format().let { notes ->
        val args = Bundle()
        args.putCharSequence("arg:Notes", notes)
        ReleaseNotesPageFragment().also { it.arguments = args }
    }

    override fun getItemCount() = dialog.releaseNotesList.size
}
