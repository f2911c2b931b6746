/*
 * Shows a swipeable pager of characters, one page per character of the string passed in
 * "arg:Characters", with a tab per character. The fragment is the shared state for its helpers:
 * the adapter reads characters and its child fragments, the page callback reads and writes
 * currentPage, and every toolbar listener reaches the resumed page through viewPager. The current
 * page index is saved in "iarg:CurrentPage" and read back into currentPage when the view is
 * recreated.
 */
package com.mivirio.iknow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.mivirio.iknow.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class CharacterViewerFragment : Fragment() {
    // -----------------------------------------------------------------------------------------
    // PROPERTIES
    // -----------------------------------------------------------------------------------------
    lateinit var characters: String
    /**
     * Set in onCreateView; the click listeners and page callback read it, so it must not be
     * touched before the view exists.
     */
    lateinit var viewPager: ViewPager2
    /**
     * Index of the page the animation last ran on. The page callback compares it with the pager's
     * item to tell a real page change from a drag that snapped back.
     */
    var currentPage = 0

    // -----------------------------------------------------------------------------------------
    // LIFECYCLE
    // -----------------------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must hold a String under this key; if there are no arguments, or the value
        // is not a String, the cast throws.
        characters = arguments?.getCharSequence("arg:Characters") as String
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_character_viewer, container, false)

        val pager = view.findViewById<ViewPager2>(R.id.pager)!!
        // The same fragment is both the data owner and the FragmentStateAdapter host, so pages
        // become its child fragments, which is where findResumedFragment looks.
        pager.adapter = CharacterViewerAdapter(this@CharacterViewerFragment, host = this@CharacterViewerFragment)
        // The callback pauses the animation while dragging and starts or resets it when scrolling
        // settles.
        pager.registerOnPageChangeCallback(CharacterViewerPageCallback(pager, this@CharacterViewerFragment))
        viewPager = pager


        // Each tab shows the single character at its position, e.g. for "日本" tab 1 reads "本".
        TabLayoutMediator(
            view.findViewById<TabLayout>(R.id.tab_layout)!!,
            viewPager
        ) { tab, position ->
            tab.text = characters[position].toString()
        }.attach()

        val buttonGroup: ViewGroup = view.findViewById<ViewGroup>(R.id.button_group)!!
        // The second argument selects the action in CharacterViewerClickListener: 0 play, 1 pause,
        // 2 stop, 3 toggle background, 4 undo and 5 clear. A button missing from the layout is
        // skipped by the safe call.
        view.findViewById<ImageButton>(R.id.button_play)
            ?.setOnClickListener(CharacterViewerClickListener(this@CharacterViewerFragment, 0))
        view.findViewById<ImageButton>(R.id.button_pause)
            ?.setOnClickListener(CharacterViewerClickListener(this@CharacterViewerFragment, 1))
        view.findViewById<ImageButton>(R.id.button_stop)
            ?.setOnClickListener(CharacterViewerClickListener(this@CharacterViewerFragment, 2))
        view.findViewById<ImageButton>(R.id.button_toggle_background)
            ?.setOnClickListener(CharacterViewerClickListener(this@CharacterViewerFragment, 3))
        view.findViewById<ImageButton>(R.id.button_undo)
            ?.setOnClickListener(CharacterViewerClickListener(this@CharacterViewerFragment, 4))
        view.findViewById<ImageButton>(R.id.button_clear)
            ?.setOnClickListener(CharacterViewerClickListener(this@CharacterViewerFragment, 5))
        // Keep the buttons clear of the system bars
        ViewCompat.setOnApplyWindowInsetsListener(buttonGroup) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The bottom inset is applied as padding to the button group only.
            v.updatePadding(bottom = bars.bottom)
            insets
        }

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The live pager item is saved, not currentPage, so a page reached while the callback had
        // not yet caught up is still kept.
        outState.putInt("iarg:CurrentPage", viewPager.currentItem)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set background
        val c = arguments?.getInt("arg:BackgroundColor")?.takeIf { it != 0 }
        // getInt returns 0 for a missing key and takeIf drops it, so the background changes only
        // when a nonzero color resource id was passed.
        if(c != null) {
            view.setBackgroundColor(ContextCompat.getColor(requireContext(), c))
        }

        // Set page
        if(savedInstanceState != null) {
            // Only currentPage is restored here; the page callback compares it with the pager's
            // item when the next scroll settles.
            currentPage = savedInstanceState.getInt("iarg:CurrentPage")
        }
    }
}
