/*
 * Dispatches one click to its owner screen by the action code fixed at construction. Codes other
 * than 0 open their fragment with replace set to true, so a new fragment is committed.
 */
package com.mivirio.iknow.view.screen

import android.view.View
import androidx.documentfile.provider.a_2

// action: 0 = play audio, 1 = spell practice, anything else = kanji viewer
class ActionClickListener(
    val owner: BaseItemScreenView,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when(action) {
            0 -> {
                val trigger = a_2.b()
                // The string from a_2.b() picks the call: any value other than "disable" or
                // "long_press" uses a_2.g, and those two use a_2.E with 6.
                if (trigger != "disable" && trigger != "long_press") {
                    a_2.g(owner, owner.getRetrievable(0))
                } else {
                    a_2.E(owner, owner.getRetrievable(0), 6)
                }
            }
            1 -> {
                owner.showSpellPractice(true)
            }
            else -> {
                owner.showKanjiViewer(true)
            }
        }
    }
}
