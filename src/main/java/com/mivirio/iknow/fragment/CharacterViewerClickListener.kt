/*
 * Handles the viewer's six toolbar buttons, picking the action by the integer kind set when the
 * listener is created. Kinds 0 to 5 are play, pause, stop, background toggle, undo and clear, as
 * CharacterViewerFragment wires them. Every action looks up the page through the adapter's
 * findResumedFragment and acts only on that page, so a click does nothing when no page is resumed.
 */
package com.mivirio.iknow.fragment

import android.view.View

class CharacterViewerClickListener(
    val fragment: CharacterViewerFragment,
    val kind: Int
): View.OnClickListener {
    override fun onClick(v: View) {
        when(kind) {
            0 -> {
                val adapter = fragment.viewPager.adapter as CharacterViewerAdapter
                // toggleAnimation resumes a paused animation, or otherwise restarts from stroke 0.
                adapter.findResumedFragment()?.toggleAnimation()
            }
            1 -> {
                val adapter = fragment.viewPager.adapter as CharacterViewerAdapter
                val frag = adapter.findResumedFragment()
                if(frag != null) {
                    with(frag.characterView) {
                        // The animators are paused, not dropped, so the next play sees isPaused
                        // and resumes where it stopped.
                        strokeAnimator?.pause()
                        fadeAnimator?.pause()
                    }
                }
            }
            2 -> {
                val adapter = fragment.viewPager.adapter as CharacterViewerAdapter
                val frag = adapter.findResumedFragment()
                if(frag != null) {
                    with(frag.characterView) {
                        // Nulling both animators and the dash effect and resetting currentStroke
                        // to 0 means the next play takes the fresh-start path in toggleAnimation.
                        strokeAnimator?.cancel()
                        strokeAnimator = null
                        fadeAnimator?.cancel()
                        fadeAnimator = null
                        dashEffect = null
                        currentStroke = 0
                        invalidate()
                    }
                }
            }
            3 -> {
                val adapter = fragment.viewPager.adapter as CharacterViewerAdapter
                val frag = adapter.findResumedFragment()
                if(frag != null) {
                    frag.characterView.apply {
                        // Labels follow the background. invalidate only schedules a redraw, so
                        // setting showLabels after it still takes effect in the same redraw.
                        showBackground = !showBackground
                        invalidate()
                        showLabels = showBackground
                    }
                }
            }
            4 -> {
                val adapter = fragment.viewPager.adapter as CharacterViewerAdapter
                val frag = adapter.findResumedFragment()
                if(frag != null) {
                    frag.drawingCanvasView.apply {
                        // The size check keeps undo on an empty canvas from calling removeLast on
                        // an empty list, which would throw.
                        if(paths.size > 0) { paths.removeLast() }
                        invalidate()
                    }
                }
            }
            else -> {
                val adapter = fragment.viewPager.adapter as CharacterViewerAdapter
                val frag = adapter.findResumedFragment()
                if(frag != null) {
                    frag.drawingCanvasView.apply {
                        paths.clear()
                        invalidate()
                    }
                }
            }
        }
    }


}
