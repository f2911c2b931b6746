/*
 * Listens to the spell result image's animation and hides the image when it ends. In mode 0 it
 * also resets the spell field for a new try: every letter loses its text, flag, check and
 * highlight, then only the first letter is checked and the field's text is emptied.
 */
package com.mivirio.iknow.fragment

import android.animation.Animator
import android.view.View
import com.mivirio.iknow.view.SpellLetterData

class SpellResultAnimatorListener(
    val owner: SpellPracticeFragment,
    val mode: Int
): Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        // Nothing
    }

    override fun onAnimationEnd(animator: Animator) {
        when(mode) {
            0 -> {
                owner.resultImageView.visibility = View.INVISIBLE
                with(owner.spellField) {
                    // The flag is false only on the first pass, so exactly the first letter ends
                    // up checked, e.g. of three letters only letters[0].
                    var firstLetter = false
                    for(i in letters) {
                        i.text = ""
                        i.flagged = false
                        i.checked = false
                        i.highlightMode = SpellLetterData.HighlightMode.NONE
                        if(!firstLetter) {
                            firstLetter = true
                            i.checked = true
                        }
                    }
                    // The text is cleared and the field redrawn only after every letter is reset,
                    // so one refresh shows the clean state.
                    setText("")
                    refresh()
                }
            }
            else -> owner.resultImageView.visibility = View.INVISIBLE
        }
    }

    override fun onAnimationCancel(animator: Animator) {
        // Nothing
    }

    override fun onAnimationRepeat(animator: Animator) {
        // Nothing
    }
}
