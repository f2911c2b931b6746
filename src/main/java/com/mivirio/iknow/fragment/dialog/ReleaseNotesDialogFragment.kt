/*
 * Shows release notes as swipeable pages inside a dialog, with one tab per entry. The list is read
 * from the arguments in onCreate, before onCreateDialog needs it. The pager adapter reads this
 * same list from the fragment, so tabs and pages share indexes.
 */
package com.mivirio.iknow.fragment.dialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayoutMediator
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.mivirio.iknow.R
import com.mivirio.iknow.model.ReleaseNotes
import app.ui.DialogClickListener2

class ReleaseNotesDialogFragment : BaseDialogFragment() {
    /**
     * Left non-private because ReleaseNotesPagerAdapter reads it for its page count and page
     * content.
     */
    lateinit var releaseNotesList: List<ReleaseNotes>
    private lateinit var viewPager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument gives an empty list, so the pager simply has no pages.
        releaseNotesList = arguments?.getParcelableArrayList("arg:ReleaseNotesList") ?: listOf()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val layout = View.inflate(requireContext(), R.layout.release_notes_dialog, null)

        viewPager = layout.findViewById<ViewPager2>(R.id.pager).apply {
            adapter = ReleaseNotesPagerAdapter(this@ReleaseNotesDialogFragment, requireActivity())
            setPageTransformer(ReleaseNotesPageTransformer())
        }

        // The mediator is attached only after the pager has its adapter. Tab i is titled with
        // releaseNotesList[i].formatTitle().
        TabLayoutMediator(
            layout.findViewById(R.id.tab_layout),
            viewPager
        ) { tab, position ->
            tab.text = releaseNotesList[position].formatTitle()
        }.attach()

        return MaterialAlertDialogBuilder(requireContext(), 0)
            .setTitle(R.string.settings_support_release_notes)
            .setView(layout)
            .setPositiveButton(R.string.button_close, DialogClickListener2(3))
            .create()
    }
}
