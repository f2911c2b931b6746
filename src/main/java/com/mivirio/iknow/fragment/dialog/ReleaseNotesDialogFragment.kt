package com.mivirio.iknow.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.mivirio.iknow.R
import com.mivirio.iknow.model.ReleaseNotes
import app.ui.DialogClickListener2

class ReleaseNotesDialogFragment : BaseDialogFragment() {
    lateinit var releaseNotesList: List<ReleaseNotes>
    private lateinit var viewPager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or key give an empty list, so the pager and tabs show nothing instead
        // of failing.
        releaseNotesList = arguments?.getParcelableArrayList("arg:ReleaseNotesList") ?: listOf()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val layout = View.inflate(requireContext(), R.layout.release_notes_dialog, null)

        viewPager = layout.findViewById<ViewPager2>(R.id.pager).apply {
            // The adapter reads releaseNotesList, which onCreate has set before onCreateDialog
            // runs.
            adapter = ReleaseNotesPagerAdapter(this@ReleaseNotesDialogFragment, requireActivity())
            setPageTransformer(ReleaseNotesPageTransformer())
        }

        // Tab titles and pager pages share positions; both index releaseNotesList.
        n3.m(
            layout.findViewById(R.id.tab_layout),
            viewPager
        ) { tab, position ->
            tab.text = releaseNotesList[position].formatTitle()
        }.a()

        return v2.b_2(requireContext(), 0)
            .l(R.string.settings_support_release_notes)
            .n(layout)
            .i(R.string.button_close, DialogClickListener2(3))
            .create()
    }
}
