/*
 * Ties the stroke animation to pager scrolling. Starting a drag pauses the resumed page's
 * animation. When scrolling settles, if the page did not change, that animation is toggled back
 * on. Otherwise the old page's animation is torn down, currentPage moves to the new item and the
 * new page's animation starts.
 */
package com.mivirio.iknow.fragment

import androidx.viewpager2.widget.ViewPager2

class CharacterViewerPageCallback(
    val pager: ViewPager2,
    val fragment: CharacterViewerFragment
): ViewPager2.OnPageChangeCallback() {
    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        val adapter = pager.adapter as CharacterViewerAdapter
        when(state) {
            // During a drag the resumed page is still the one being left.
            ViewPager2.SCROLL_STATE_DRAGGING -> {
                val frag = adapter.findResumedFragment()
                if(frag != null) {
                    with(frag.characterView) {
                        strokeAnimator?.pause()
                        fadeAnimator?.pause()
                    }
                }
            }
            ViewPager2.SCROLL_STATE_SETTLING -> {
                // nothing
            }
            ViewPager2.SCROLL_STATE_IDLE -> {
                // The same page means the drag snapped back, so toggleAnimation resumes the
                // animation paused at drag start.
                if(fragment.currentPage == pager.currentItem) {
                    val frag = adapter.findResumedFragment()
                    if(frag != null) {
                        frag.toggleAnimation()
                    }
                }
                else {
                    // FragmentStateAdapter tags each page fragment "f" followed by its item id,
                    // and getItemId is not overridden here, so this finds the fragment of the page
                    // that was left.
                    val oldOne = adapter.fragment.childFragmentManager
                            .findFragmentByTag("f" + adapter.getItemId(fragment.currentPage))
                            as? SingleCharacterFragment
                    if(oldOne != null) {
                        // A full reset makes the old page replay from its first stroke if the user
                        // comes back to it.
                        with(oldOne.characterView) {
                            strokeAnimator?.cancel()
                            strokeAnimator = null
                            fadeAnimator?.cancel()
                            fadeAnimator  = null
                            dashEffect = null
                            currentStroke = 0
                            invalidate()
                        }
                    }
                    // Updated before the new page starts, so the next settle compares against this
                    // page.
                    fragment.currentPage = pager.currentItem

                    val frag = adapter.findResumedFragment()
                    if(frag != null) {
                        frag.toggleAnimation()
                    }
                }
            }
        }
    }
}
